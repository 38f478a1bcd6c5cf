package fusion.lm.communal.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import fusion.lm.communal.utils.various.FLogger;

/**
 * Saves an uncaught exception's stack to crash.log in the app's files, then hands it on to the
 * handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            e.printStackTrace(writer);
        } catch (Exception ex) {
            FLogger.Ex("fusion_lm_sdk", ex);
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
