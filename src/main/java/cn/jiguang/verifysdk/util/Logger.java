/*
 * Wraps android.util.Log behind two static switches that every call reads. The extra names map to
 * four levels: verbose to debug; notice to info; exception and logThrowable to warn; alert,
 * critical, severe and fatal to error.
 */
package cn.jiguang.verifysdk.util;

import android.util.Log;

/**
 * The verify SDK's log. Debug lines show only in debug mode, and nothing shows once logging is
 * turned off.
 */
public class Logger {
    /**
     * Setting this to false silences every level, error included, without changing debugMode.
     */
    public static boolean enabled = true;
    /**
     * Only debug output, and verbose through it, also needs this to be true.
     */
    public static boolean debugMode = false;

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (enabled && debugMode) {
            // The shorter forms pass a null throwable, which Log accepts, and then no stack trace
            // is printed.
            Log.d(tag, msg, t);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.w(tag, msg, t);
        }
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tag, msg, t);
        }
    }

    public static void verbose(String tag, String msg) {
        debug(tag, msg);
    }

    public static void notice(String tag, String msg) {
        info(tag, msg);
    }

    public static void exception(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void alert(String tag, String msg) {
        error(tag, msg);
    }

    public static void critical(String tag, String msg) {
        error(tag, msg);
    }

    public static void severe(String tag, String msg) {
        error(tag, msg);
    }

    public static void fatal(String tag, String msg) {
        error(tag, msg);
    }
}
