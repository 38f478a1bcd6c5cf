/*
 * A thin wrapper over android.util.Log in which every call checks ReleaseSwitch.SHOW_LOG first, so
 * nothing is written when it is false. The one-argument forms use the fixed tag fusion_lm_sdk.
 */
package fusion.lm.communal.utils.various;

import android.util.Log;

import fusion.lm.communal.ReleaseSwitch;

/**
 * The fusion layer's log; quiet unless ReleaseSwitch.SHOW_LOG.
 */
public class FLogger {

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        if (ReleaseSwitch.SHOW_LOG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (ReleaseSwitch.SHOW_LOG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (ReleaseSwitch.SHOW_LOG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (ReleaseSwitch.SHOW_LOG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (ReleaseSwitch.SHOW_LOG) Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d("fusion_lm_sdk", msg);
    }

    public static void e(String msg) {
        e("fusion_lm_sdk", msg);
    }

    public static void Ex(String tag, Throwable e) {
        // Passing the throwable prints its stack trace, with its toString as the message.
        if (ReleaseSwitch.SHOW_LOG) Log.e(tag, String.valueOf(e), e);
    }
}
