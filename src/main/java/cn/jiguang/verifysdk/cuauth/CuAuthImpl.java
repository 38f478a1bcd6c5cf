/*
 * Wraps UniAccountHelper. prepareToken keeps the timeout and inits the helper with the app
 * credentials. Each of the three requests passes that timeout to the helper and hands the JSON
 * text it gets back to handleResult. The AccessCallback each request supplies gives only its
 * success and failure codes and its log line. Because handleResult reads every answer, all three
 * report the same fields in the same order. getToken and loginAuth rely on an earlier prepare call
 * for the timeout, which stays 0 until one; preGetPhoneInfo prepares itself.
 */
package cn.jiguang.verifysdk.cuauth;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.channel.CmAuthConstants;
import cn.jiguang.verifysdk.util.Logger;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONObject;

/**
 * China Unicom's first channel ("CU"): its SDK answers each request with a JSON text, which
 * handleResult turns into the request's success or failure code.
 */
public class CuAuthImpl implements CmAuthConstants {
    private final Context context;
    /**
     * Zero until prepareToken or prepareLogin runs.
     */
    private int timeout;

    public CuAuthImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void prepareToken(String appId, String appKey, int timeout, Bundle extra) {
        this.timeout = timeout;
        UniAccountHelper.getInstance().init(context, appId, appKey);
    }

    @Override
    public void prepareLogin(String appId, String appKey, int timeout, Bundle extra) {
        prepareToken(appId, appKey, timeout, extra);
    }

    /**
     * Receives the raw token-request result and passes it to handleResult with codes 2000 for
     * success and 2001 for failure.
     */
    @Override
    public void getToken(final AuthCallback callback) {
        UniAccountHelper.getInstance().getAccessCode(timeout, new ResultListener() {
            public void onResult(final String result) {
                // handleResult decides success or failure; this AccessCallback only logs the text
                // on success and names the codes.
                CuAuthImpl.handleResult(CuAuthImpl.this, result, callback, new AccessCallback() {
                    public void onSuccess(final String result) {
                        Logger.info("CuAuthImpl", "cu getToken = " + result);
                    }

                    public int successCode() {
                        return 2000;
                    }

                    public int failureCode() {
                        return 2001;
                    }

                    @Override
                    public void onError(final Exception ex) {
                        Logger.warn("CuAuthImpl", "cu getAccessCode e: " + ex);
                    }

                    // handleResult calls onStart before parsing; this request needs no step there.
                    @Override
                    public void onStart() {
                    }
                });
            }
        });
    }

    /**
     * Receives the pre-fetch phone-info result and passes it to handleResult with codes 7000 for
     * success and 7001 for failure.
     */
    @Override
    public void preGetPhoneInfo(String appId, String appKey, int timeout, final AuthCallback callback) {
        // Prepares again with the credentials and timeout given here, replacing any earlier ones.
        prepareToken(appId, appKey, timeout, null);
        UniAccountHelper.getInstance().preGetPhoneInfo(timeout, new ResultListener() {
            public void onResult(final String result) {
                CuAuthImpl.handleResult(CuAuthImpl.this, result, callback, new AccessCallback() {
                    public void onSuccess(final String result) {
                        Logger.info("CuAuthImpl", "cu preGetPhoneInfo = " + result);
                    }

                    public int successCode() {
                        return 7000;
                    }

                    public int failureCode() {
                        return 7001;
                    }

                    @Override
                    public void onError(final Exception ex) {
                        Logger.warn("CuAuthImpl", "cu getAccessCode e: " + ex.getMessage());
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }
        });
    }

    /**
     * Receives the login-token result and passes it to handleResult with codes 6000 for success and
     * 6001 for failure.
     */
    @Override
    public void loginAuth(final AuthCallback callback) {
        UniAccountHelper.getInstance().login(timeout, new ResultListener() {
            public void onResult(final String result) {
                CuAuthImpl.handleResult(CuAuthImpl.this, result, callback, new AccessCallback() {
                    public void onSuccess(final String result) {
                        Logger.info("CuAuthImpl", "cu login getLoginToken result: " + result);
                    }

                    public int successCode() {
                        return 6000;
                    }

                    public int failureCode() {
                        return 6001;
                    }

                    @Override
                    public void onError(final Exception ex) {
                        Logger.warn("CuAuthImpl", "cu loginAuth login e: " + ex.getMessage());
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }
        });
    }

    /**
     * The SDK's answer is {"resultCode":0,"resultMsg":..,"resultData":{"accessCode":..,"mobile":..}}
     * on success; any other code, or a text that does not parse, is the request's failure.
     */
    static void handleResult(CuAuthImpl impl, String result, AuthCallback callback, AccessCallback access) {
        // Runs before parsing, so it fires even for text that does not parse.
        access.onStart();
        try {
            JSONObject json = new JSONObject(result);
            // A missing resultCode reads as -1 and counts as failure.
            int code = json.optInt("resultCode", -1);
            JSONObject data = json.optJSONObject("resultData");
            // Both code 0 and a resultData object are needed; for example {"resultCode":0} with no
            // resultData reports the failure code with carrier code 0.
            if (code == 0 && data != null) {
                access.onSuccess(result);
                // The raw text travels as the result data; a missing accessCode or mobile comes
                // through as empty, since optString falls back to it.
                callback.onResult(PRIMARY_CHANNEL, result, access.successCode(), "CU", code, json.optString("resultMsg"),
                        data.optString("accessCode"), data.optString("mobile"), "", null);
            } else {
                // Failure keeps the carrier's own code and message but sends an empty token and
                // number.
                callback.onResult(PRIMARY_CHANNEL, result, access.failureCode(), "CU", code, json.optString("resultMsg"),
                        "", "", "", null);
            }
        } catch (Exception e) {
            // Text that is not a JSON object lands here and reports carrier code -1 with the
            // exception's message.
            access.onError(e);
            callback.onResult(PRIMARY_CHANNEL, result, access.failureCode(), "CU", -1, e.getMessage(), "", "", "", null);
        }
    }
}
