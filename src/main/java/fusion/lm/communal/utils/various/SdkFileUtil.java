/*
 * One shared instance appends to a single trace file. write is synchronized so that lines from
 * different threads do not interleave, and each call opens and closes the file itself.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the SDK's call trace, one timed line per call, to fusion_trace.txt in the app's files.
 */
public class SdkFileUtil {

    private static final SdkFileUtil instance = new SdkFileUtil();

    public static SdkFileUtil getInstence() {
        return instance;
    }

    public synchronized void write(String line, Context context) {
        // A new formatter is made for each call because SimpleDateFormat is not thread-safe; the
        // time is the device's local time.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "fusion_trace.txt"), true)) {
            writer.write(time + "  " + line + "\n");
        } catch (Exception e) {
            FLogger.Ex("fusion_lm_sdk", e);
        }
    }
}
