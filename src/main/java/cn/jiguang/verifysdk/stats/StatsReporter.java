/*
 * Starts its clock when it is built and stops it at markEnd. report logs the step, the package,
 * the result code and the elapsed milliseconds.
 */
package cn.jiguang.verifysdk.stats;

import android.content.Context;
import android.os.SystemClock;

import cn.jiguang.verifysdk.util.Logger;

/** Times one SDK step and logs its outcome. */
public class StatsReporter {
    private final String step;
    private final long start = SystemClock.elapsedRealtime();
    private long end;
    private int resultCode;

    public StatsReporter(String step) {
        this.step = step;
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    public void markEnd() {
        end = SystemClock.elapsedRealtime();
    }

    public void report(Context context) {
        // If markEnd was never called, end is 0 and the logged time comes out negative.
        Logger.info("StatsReporter", step + " of " + context.getPackageName() + ": code " + resultCode + " in " + (end - start) + "ms");
    }
}
