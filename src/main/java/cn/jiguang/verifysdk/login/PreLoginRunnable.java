/*
 * Runs on the single work thread. It starts PreLoginTask on the cached pool and waits up to
 * timeoutMs. A timeout cancels the task without completing the call, leaving the scheduled 2005 to
 * end it; any other failure completes the call with 7001.
 */
package cn.jiguang.verifysdk.login;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import cn.jiguang.verifysdk.data.VerifyCall;

class PreLoginRunnable implements Runnable {
    final LoginManager loginManager;
    final VerifyCall verifyCall;
    final int timeoutMs;

    PreLoginRunnable(LoginManager loginManager, VerifyCall verifyCall, int timeoutMs) {
        this.loginManager = loginManager;
        this.verifyCall = verifyCall;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        final FutureTask preTask = new FutureTask<>(loginManager.new PreLoginTask(verifyCall));
        loginManager.timeoutExecutor.execute(preTask);
        try {
            // This blocks the work thread, so queued requests wait behind it.
            preTask.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            preTask.cancel(true);
        } catch (Throwable e) {
            verifyCall.complete(7001);
        }
    }
}
