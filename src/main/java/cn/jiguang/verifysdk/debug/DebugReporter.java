package cn.jiguang.verifysdk.debug;

import cn.jiguang.verifysdk.util.Logger2;

import java.util.Arrays;

/** Numbered trace points for debugging an integration; shown in debug mode only. */
public class DebugReporter {

    public static void report(int code, String msg, Object... args) {
        Logger2.debug("DebugReporter", "[" + code + "] " + msg + (args.length > 0 ? " " + Arrays.toString(args) : ""));
    }
}
