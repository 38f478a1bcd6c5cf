/*
 * Wraps OnePassManager. prepareToken keeps the timeout and builds a new manager from the app
 * credentials. getToken and preGetPhoneInfo run the same request on it and differ only in the
 * codes and fields they report. On success with code 0 the access code is stored; a nonzero code
 * stores an empty one. loginAuth reads that stored code and then clears it. getToken needs
 * prepareToken or prepareLogin first, since manager starts null; preGetPhoneInfo and loginAuth
 * need no prepare call.
 */
package cn.jiguang.verifysdk.cu2auth;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.channel.CmAuthConstants;
import cn.jiguang.verifysdk.util.Logger;

import com.sdk.base.api.CallBack;
import com.sdk.base.api.OnePassManager;

import org.json.JSONObject;

/**
 * China Unicom's second channel ("CU2"). Its number pre-fetch gives the access code that its login
 * then hands on as the login token.
 */
public class Cu2AuthImpl implements CmAuthConstants {
    /**
     * Reported as the channel of every answer; the carrier field is null or empty in the token and
     * pre-fetch answers, and "CU" in loginAuth's.
     */
    static final String operator = "CU2";
    private final Context context;
    /**
     * Null until a prepare call; each prepare builds a fresh manager that replaces the last.
     */
    private OnePassManager manager;
    private int timeout;
    /**
     * Null at first, empty after a loginAuth or a failed request; only an onSuccess with code 0
     * fills it.
     */
    String accessCode;

    public Cu2AuthImpl(Context context) {
        // Keeps the application context, which lives as long as the app rather than a single
        // screen.
        this.context = context.getApplicationContext();
    }

    @Override
    public void prepareToken(String appId, String appKey, int timeout, Bundle extra) {
        this.timeout = timeout;
        manager = new OnePassManager(context, appId, appKey);
    }

    @Override
    public void prepareLogin(String appId, String appKey, int timeout, Bundle extra) {
        prepareToken(appId, appKey, timeout, extra);
    }

    @Override
    public void getToken(final AuthCallback callback) {
        manager.request(timeout, new CallBack<Object>() {
            public void onSuccess(final int code, final String msg, final int status, final Object response, final String seq) {
                try {
                    Logger.info("Cu2AuthImpl", "cucc getToken onSuccess:code: " + code + " status:" + status + " msg:" + msg + " response:" + response + " seq:" + seq);
                    String token = null;
                    int resultCode;
                    // Code 0 is success and the token is the response's accessCode field; for
                    // example a response of {"accessCode":"abc"} reports 2000 with token abc.
                    if (code == 0) {
                        token = new JSONObject(response.toString()).optString("accessCode");
                        resultCode = 2000;
                    }
                    else if (101006 == status) {
                        token = "";
                        resultCode = 2017;
                    }
                    else {
                        token = "";
                        resultCode = 2001;
                    }
                    // Written on failure too, as empty, so an older code cannot outlive a failed
                    // request and the next loginAuth answers 6001.
                    Cu2AuthImpl.this.accessCode = token;
                    // The carrier's code slot gets status, not code, and seq goes out as the extra
                    // data.
                    callback.onResult(Cu2AuthImpl.operator, "", resultCode, null, status, msg, token, "", seq, null);
                }
                catch (Throwable t) {
                    Logger.error("Cu2AuthImpl", "cucc getToken e: ", t);
                    final String message = t.getMessage();
                    callback.onResult(Cu2AuthImpl.operator, "", 2001, "", -1, message, "", "", "", null);
                }
            }

            public void onFailed(final int code, final int status, final String msg, final String seq) {
                try {
                    Logger.info("Cu2AuthImpl", "cucc getToken onFailed:code: " + code + " status:" + status + " msg:" + msg + " seq:" + seq);
                    // onFailed never touches accessCode, so a code from an earlier success is
                    // still there for loginAuth.
                    final int resultCode = (101006 == status) ? 2017 : 2001;
                    callback.onResult(Cu2AuthImpl.operator, "", resultCode, null, status, msg, "", "", seq, null);
                }
                catch (Throwable t) {
                    Logger.error("Cu2AuthImpl", "cucc getToken onFailed: ", t);
                    final String message = t.getMessage();
                    callback.onResult(Cu2AuthImpl.operator, "", 2001, "", -1, message, "", "", "", null);
                }
            }
        });
    }

    @Override
    public void preGetPhoneInfo(String appId, String appKey, int timeout, final AuthCallback callback) {
        // Builds its own manager, so the credentials and timeout given here replace any earlier
        // ones.
        prepareToken(appId, appKey, timeout, null);
        manager.request(timeout, new CallBack<Object>() {
            public void onSuccess(final int code, final String msg, final int status, final Object response, final String seq) {
                try {
                    Logger.info("Cu2AuthImpl", "cucc preGetPhoneInfo onSuccess:code: " + code + " status:" + status + " msg:" + msg + " response:" + response + " seq:" + seq);
                    String token = null;
                    String fakeMobile = null;
                    int resultCode;
                    // Success also reads fakeMobile, reported as the masked number alongside the
                    // access code as token.
                    if (code == 0) {
                        final JSONObject jsonObject = new JSONObject(response.toString());
                        token = jsonObject.optString("accessCode");
                        fakeMobile = jsonObject.optString("fakeMobile");
                        resultCode = 7000;
                    }
                    else if (101006 == status) {
                        token = "";
                        fakeMobile = "";
                        // Status 101006 still reports 2017, a token-range code, even for a
                        // pre-fetch.
                        resultCode = 2017;
                    }
                    else {
                        token = "";
                        fakeMobile = "";
                        resultCode = 7001;
                    }
                    // Stored the same way as in getToken; this is the code loginAuth later hands
                    // on.
                    Cu2AuthImpl.this.accessCode = token;
                    callback.onResult(Cu2AuthImpl.operator, "", resultCode, null, status, msg, token, fakeMobile, seq, null);
                }
                catch (Throwable t) {
                    Logger.error("Cu2AuthImpl", "cucc preGetPhoneInfo e: ", t);
                    final String message = t.getMessage();
                    callback.onResult(Cu2AuthImpl.operator, "", 7001, "", -1, message, "", "", "", null);
                }
            }

            public void onFailed(final int code, final int status, final String msg, final String seq) {
                try {
                    Logger.info("Cu2AuthImpl", "cucc preGetPhoneInfo onFailed:code: " + code + " status:" + status + " msg:" + msg + " seq:" + seq);
                    // Same mapping as getToken's onFailed but with 7001 for the other failures;
                    // accessCode stays untouched.
                    final int resultCode = (101006 == status) ? 2017 : 7001;
                    callback.onResult(Cu2AuthImpl.operator, "", resultCode, null, status, msg, "", "", seq, null);
                }
                catch (Throwable t) {
                    Logger.error("Cu2AuthImpl", "cucc preGetPhoneInfo onFailed: ", t);
                    final String message = t.getMessage();
                    callback.onResult(Cu2AuthImpl.operator, "", 7001, "", -1, message, "", "", "", null);
                }
            }
        });
    }

    /** The access code of the last number pre-fetch is the login token: 6000 with it, 6001 without. */
    @Override
    public void loginAuth(AuthCallback callback) {
        // Example: after a pre-fetch stored abc, this answers 6000 with token abc and carrier code
        // 0; a second call then answers 6001 with -1 and "no access code".
        boolean ok = accessCode != null && !accessCode.isEmpty();
        callback.onResult(operator, "", ok ? 6000 : 6001, "CU", ok ? 0 : -1, ok ? "" : "no access code", ok ? accessCode : "", "", "", null);
        // Cleared to empty so each access code serves a single login.
        accessCode = "";
    }
}
