/*
 * Formats a numbered trace as "[code] msg", appends the arguments in brackets when any are given,
 * and passes the line to the debug logger. Every other method forwards to report unchanged.
 */
package cn.jiguang.verifysdk.debug;

import cn.jiguang.verifysdk.util.Logger;

import java.util.Arrays;

/** Numbered trace points for debugging an integration; shown in debug mode only. */
public class DebugReporter {

    public static void report(int code, String msg, Object... args) {
        // For example, report(3, "go", 1, "a") logs "[3] go [1, a]", and report(3, "go") logs "[3]
        // go".
        Logger.debug("DebugReporter", "[" + code + "] " + msg + (args.length > 0 ? " " + Arrays.toString(args) : ""));
    }

    public static void reportEvent(int code, String msg, Object... args) {
        report(code, msg, args);
    }

    public static void event(int code, String msg, Object... args) {
        report(code, msg, args);
    }

    public static void reportCall(int code, String msg, Object... args) {
        report(code, msg, args);
    }

    public static void traceCall(int code, String msg, Object... args) {
        report(code, msg, args);
    }

    public static void trace(int code, String msg, Object... args) {
        report(code, msg, args);
    }

    public static void traceData(int code, String msg, Object... args) {
        report(code, msg, args);
    }
}
