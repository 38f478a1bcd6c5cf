package cn.lm.sdk.util;

import android.util.Log;

/**
 * The account SDK's log: the game shell's Logger, switched by init.
 */
public class Logger extends com.evtalix.sdk.utils.Logger {

    public static void init(boolean debug) {
        DEBUG = debug;
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void Ex(String tag, Throwable e) {
        if (DEBUG) Log.e(tag, String.valueOf(e), e);
    }
}
