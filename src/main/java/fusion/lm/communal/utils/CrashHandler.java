/*
 * Two entry points share one crash.log in the app's files directory: the uncaught-exception hook
 * appends each stack trace, and tryReportLog later posts the whole file and deletes it only on a
 * code-0 answer. Both paths use the context stored by init, and before init tryReportLog returns
 * at once.
 */
package fusion.lm.communal.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import fusion.lm.communal.bean.LogStatus;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.FLogger;

/**
 * Saves an uncaught exception's stack to crash.log in the app's files, then hands it on to the
 * handler that was there before. tryReportLog sends a saved log to the platform's log service.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    /**
     * The handler found at init; each crash is forwarded to it after logging, so the earlier
     * handling still takes place.
     */
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Keeps a second init from storing this object as its own previous handler, which would
        // make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Append mode, so several crashes before a report accumulate in one file. A write failure
        // is only logged, so the forwarding below still happens.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            e.printStackTrace(writer);
        } catch (Exception ex) {
            FLogger.Ex("fusion_lm_sdk", ex);
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }

    /** Sends the saved crash log, if any, and deletes it once the platform took it. */
    public void tryReportLog(String channelName, String channelVersion) {
        File log = context == null ? null : new File(context.getFilesDir(), "crash.log");
        if (log == null || !log.exists()) {
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            // The file is read whole and decoded as UTF-8, so its entire content goes into one
            // form field.
            params.put("crash_log", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
            String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_PFL, "log", "crash_log");
            LogStatus status = PolymerApiUtil.postNafCommonApi(channelName, channelVersion, url, params, LogStatus.class);
            // A null status, or any code other than 0, leaves the file for a later call.
            if (status != null && status.getCode() == 0) {
                log.delete();
            }
        } catch (IOException e) {
            FLogger.Ex("fusion_lm_sdk", e);
        }
    }
}
