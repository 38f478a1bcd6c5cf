package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class UIUtil {

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs on the main thread: at once when already there, else posted. */
    public static void runUI(Activity activity, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            // With no activity to hand, the shared main handler makes the same post.
            MAIN.post(runnable);
        }
    }

    /** A short toast from any thread; an empty message shows nothing. */
    public static void toastShortOnMain(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Posted even when already on the main thread, so the toast shows after the current
        // message ends.
        MAIN.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
