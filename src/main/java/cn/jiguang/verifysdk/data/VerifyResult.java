/*
 * Collects a call's outcome: the final code and message, the last channel, and each channel's
 * ChannelResult. It also keeps elapsed-clock marks for start, login start and end, which report
 * writes as one log line. init clears it for another attempt and restarts the start mark.
 */
package cn.jiguang.verifysdk.data;

import android.content.Context;
import android.os.SystemClock;

import cn.jiguang.verifysdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/** What a call did: its final code and message, the channel last used and each channel's answer. */
public class VerifyResult {
    public int code;
    public String message;
    public String channel;
    public final List<ChannelResult> results = new ArrayList<>();
    private final VerifyCall.AuthType type;
    private final long startTime;
    private final long timeout;
    private final String sessionId;
    private long start;
    private long loginStart;
    private long end;

    public VerifyResult(VerifyCall.AuthType type, long startTime, long timeout, String sessionId) {
        this.type = type;
        this.startTime = startTime;
        this.timeout = timeout;
        this.sessionId = sessionId;
    }

    public void init() {
        code = 0;
        message = null;
        results.clear();
        markStart();
    }

    public void markStart() {
        start = SystemClock.elapsedRealtime();
    }

    public void markLoginStart() {
        loginStart = SystemClock.elapsedRealtime();
    }

    public void finish() {
        end = SystemClock.elapsedRealtime();
    }

    /** A failure before any channel answered may come from a stale config, so one retry is allowed. */
    public boolean canRetry() {
        // Only the list decides: once any channel has answered, even with a failure, no retry is
        // offered.
        return results.isEmpty();
    }

    public void report(Context context) {
        // Durations come from the marks; for example, start 1000, loginStart 1500 and end 2300
        // give "took 1300ms, login 800ms". A loginStart of 0 leaves out the login part, and finish
        // must run first, or end is 0.
        Logger.info("VerifyResult", type + " session " + sessionId + " started " + startTime + " (timeout "
                + timeout + "ms): code=" + code + ", message=" + message + ", channel=" + channel
                + ", took " + (end - start) + "ms" + (loginStart > 0 ? ", login " + (end - loginStart) + "ms" : "")
                + ", results=" + results);
    }
}
