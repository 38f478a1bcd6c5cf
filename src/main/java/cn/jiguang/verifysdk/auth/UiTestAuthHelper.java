/*
 * Simulates the carrier login flow for UI testing. start stores the application context and the
 * call, then a background thread waits one second and opens CtLoginActivity with fixed test values
 * instead of asking a carrier. A weakly held AuthListener answers one number request and is then
 * dropped. finishVerify and release act on the same stored call, so start must run before anything
 * that reads it.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.verifysdk.AuthListener;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.login2.AuthCallbackHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class UiTestAuthHelper implements AuthCallbackHandler {

    /**
     * Application context rather than the caller's, so the singleton never keeps a passed Activity
     * alive.
     */
    private Context appContext;


    /**
     * Written by start and read later on the launch thread, by requestTestToken and by
     * finishVerify; release sets it to null.
     */
    private VerifyCall currentVerify;

    /**
     * Held weakly, so the listener can be collected while it is still set here; requestNumber
     * checks both the reference and its target.
     */
    private WeakReference<AuthListener> callbackRef;

    private UiTestAuthHelper() {
    }

    public static UiTestAuthHelper getInstance() {
        return UiTestAuthHelper.Holder.INSTANCE;
    }

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * makes that creation thread-safe without locking.
     */
    private static final class Holder {
        private static final UiTestAuthHelper INSTANCE = new UiTestAuthHelper();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int code) {

    }

    /**
     * Each call overwrites the stored call and starts a new thread, so two quick starts launch the
     * activity twice, both against the latest call.
     */
    public void start(Context context, VerifyCall verifyCall) {
        this.appContext = context.getApplicationContext();
        this.currentVerify = verifyCall;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    TimeUnit.SECONDS.sleep(1L);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged, and the activity is then launched at
                    // once.
                    e.printStackTrace();
                }
                startLoginActivity();
            }
        };

        Thread t = new Thread(runnable, "UiTestAuthHelper");
        t.start();

    }


    @Override
    public void setCallback(AuthListener callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Always finishes the call with 6001 and sends the callback code 0 with empty strings.
     * currentVerify must be set by start first.
     */
    @Override
    public void requestTestToken(LoginResultCallback callback) {
        currentVerify.finish(6001);
        if (callback != null) {
            callback.onResult(0, "", "");
        }
    }

    @Override
    public void requestNumber(boolean init, ResultCallback<String> callback) {
        // The listener is used once and then cleared, so a later request does nothing until
        // setCallback runs again; with no listener the callback is never invoked.
        if (this.callbackRef != null && this.callbackRef.get() != null) {
            this.callbackRef.get().onAuthResult(init, callback);
            this.clearCallback();
        }
    }


    @Override
    public void onPause() {

    }

    @Override
    public void clearCallback() {
        if (this.callbackRef != null) {
            this.callbackRef.clear();
            this.callbackRef = null;
        }
    }

    @Override
    public void finishVerify() {
        if (currentVerify != null) {
            currentVerify.setState(1);
        }
    }

    @Override
    public void release() {
        if (currentVerify != null) {
            currentVerify = null;
        }
        this.callbackRef = null;
    }

    private void startLoginActivity() {
        try {
            // Writing the test values into the call keeps it matching the extras the activity
            // receives.
            currentVerify.appId = "testUi";
            currentVerify.maskedNumber = "188****8888";
            Intent intent = new Intent();
            intent.setClass(appContext, CtLoginActivity.class);
            // Starting an Activity from an application context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mobile", "188****8888");
            intent.putExtra("operator", "testUi");
            intent.putExtra("appId", "testUi");
            intent.putExtra("appSecret", "testUi");
            intent.putExtra("autoFinish", currentVerify.autoDismiss);
            appContext.startActivity(intent);
        } catch (Throwable e) {
            // A failed launch is only logged, and the call is not finished here.
            Logger.info("UiTestAuthHelper", "startLoginActivity failed:" + e);
        }
    }
}
