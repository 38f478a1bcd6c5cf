/*
 * Second stage of LoginManager.init. After the SDK step has reported, it asks the manager to
 * preload the config and records whether loading succeeded. It then reports the init stats and
 * answers the caller with a code and a message. The caller gets 8000 only when both the SDK step
 * and the config load succeeded.
 */
package cn.jiguang.verifysdk.login;

import android.content.Context;

import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.stats.StatsReporter;
import cn.jiguang.verifysdk.debug.DebugReporter;

class ConfigInitCallback implements ResultCallback<Void> {
    final LoginManager loginManager;
    final Context context;
    final int timeout;
    final StatsReporter statsReporter;
    final ResultCallback callback;

    ConfigInitCallback(LoginManager loginManager, Context context, int timeout, StatsReporter statsReporter, ResultCallback callback) {
        this.loginManager = loginManager;
        this.context = context;
        this.timeout = timeout;
        this.statsReporter = statsReporter;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, Void result) {
        loginManager.preloadConfig(context, timeout, new ResultCallback<Boolean>() {
            @Override
            public void onResult(int code, Boolean result) {
                // result is false whenever ConfigPreloadTask hit a timeout, an exception or a load
                // that returned nothing.
                loginManager.configInitialized.set(result);
                int resultCode = code;
                String msg = "init failed.";
                // Example: initReady is true and the config loaded, so the caller gets 8000
                // "config init success". If the config timed out, 8005 passes through with "config
                // init timeout". Otherwise the preload's own code goes out with "init failed.",
                // for example 8004.
                if (loginManager.initReady.get() && loginManager.configInitialized.get()) {
                    msg = "config init success";
                    resultCode = 8000;
                    DebugReporter.report(1001, "配置文件初始化成功", new Object[0]);
                } else if (code == 8005) {
                    DebugReporter.report(1002, "配置文件初始化失败", new Object[0]);
                    msg = "config init timeout";
                }

                // The stats record the preload's code, not resultCode.
                statsReporter.setResultCode(code);
                statsReporter.markEnd();
                statsReporter.report(context);
                // callback may be null; the stats are reported either way.
                if (callback != null) {
                    callback.onResult(resultCode, msg);
                }
            }
        });
    }
}
