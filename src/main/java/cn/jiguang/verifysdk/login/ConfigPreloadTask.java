/*
 * Waits up to timeoutMs on a config-loading future and turns the outcome into a code and a flag
 * for the callback. It runs on the manager's single work thread while the load runs on the cached
 * pool, so the wait holds back later queued requests until it ends. The codes are 8000 when
 * loaded, 8005 on timeout, and 8004 for a false result or any other exception. The answer is
 * posted to the main thread.
 */
package cn.jiguang.verifysdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.data.ConfigManager;
import cn.jiguang.verifysdk.data.OperatorInfo;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ConfigPreloadTask implements Runnable {
    final LoginManager loginManager;
    final FutureTask future;
    final int timeoutMs;
    final Context context;
    final ResultCallback callback;

    ConfigPreloadTask(LoginManager loginManager, FutureTask future, int timeoutMs, Context context, ResultCallback callback) {
        this.loginManager = loginManager;
        this.future = future;
        this.timeoutMs = timeoutMs;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        // Stays 8004 for a false load result, an interruption or an execution failure.
        int code = 8004;
        try {
            // Blocks for at most timeoutMs, for example 10000 with init's default.
            success = (boolean) future.get(timeoutMs, TimeUnit.MILLISECONDS);
            if (success) {
                code = 8000;
            }
            // Also runs when success is false, so any operator info ConfigManager holds is applied
            // to the carrier helper.
            OperatorInfo op = ConfigManager.getInstance().getOperatorInfo();
            if (op != null) {
                this.loginManager.updateOperatorConfig(context, op.config);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            // The future is not cancelled here, so the load may still finish in the background.
            Logger.warn("JVerificationInterface", "[configPreload] TimeoutException.");
            code = 8005;
        }
        if (callback != null) {
            final int finalCode = code;
            final boolean finalSuccess = success;
            // When callback is set, it always runs on the main thread, whichever thread did the
            // wait.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(finalCode, finalSuccess);
                }
            });
        }
    }
}
