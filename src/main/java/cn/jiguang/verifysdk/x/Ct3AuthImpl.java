package cn.jiguang.verifysdk.x;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.channel.CmAuthConstants;

import com.ct.auth.CtAuth;

/**
 * China Telecom's channel ("CT3"). Its SDK gives one access code with the masked number: the
 * number pre-fetch keeps it, and the same code is the token and the login token.
 */
public class Ct3AuthImpl implements CmAuthConstants {
    private final Context context;
    private String appId;
    private String appSecret;
    private int timeout;
    private String accessCode;
    private String phoneNum;

    public Ct3AuthImpl(Context context) {
        // Keeps the application context, so a passed-in activity is not held.
        this.context = context.getApplicationContext();
    }

    static String getOperatorType() {
        return "CT3";
    }

    /**
     * Static package-level setters, so other classes in this package can fill the fields.
     */
    static void setAccessCode(Ct3AuthImpl impl, String code) {
        impl.accessCode = code;
    }

    static void setPhoneNum(Ct3AuthImpl impl, String phone) {
        impl.phoneNum = phone;
    }

    @Override
    public void prepareToken(String appId, String appKey, int timeout, Bundle extra) {
        this.appId = appId;
        // The app key is kept as appSecret, and getToken reuses it.
        this.appSecret = appKey;
        this.timeout = timeout;
    }

    @Override
    public void prepareLogin(String appId, String appKey, int timeout, Bundle extra) {
        prepareToken(appId, appKey, timeout, extra);
    }

    @Override
    public void preGetPhoneInfo(String appId, String appKey, int timeout, AuthCallback callback) {
        // The values are stored first so that a later getToken can run with them.
        prepareToken(appId, appKey, timeout, null);
        CtAuth.getInstance().init(context, appId, appKey);
        CtAuth.getInstance().requestPreLogin(timeout, new Ct3AccessCodeListener(this, callback));
    }

    /** A fresh access code, answered as 2000 or 2001. */
    @Override
    public void getToken(final AuthCallback callback) {
        // Needs preGetPhoneInfo or prepareToken first; otherwise it runs with a null id and key
        // and a zero timeout.
        preGetPhoneInfo(appId, appSecret, timeout, new AuthCallback() {
            @Override
            public void onResult(String channel, String resultData, int what, String operator, int code, String msg,
                                 String token, String phone, String extra, Bundle bundle) {
                // Any what other than 7000 is answered as the failure 2001.
                callback.onResult(channel, resultData, what == 7000 ? 2000 : 2001, operator, code, msg, token, phone, extra, bundle);
            }
        });
    }

    /** The pre-fetched access code is the login token: 6000 with it, 6001 without; it is used once. */
    @Override
    public void loginAuth(AuthCallback callback) {
        boolean ok = accessCode != null && !accessCode.isEmpty();
        callback.onResult(getOperatorType(), "", ok ? 6000 : 6001, "CT", 0, "", ok ? accessCode : "", phoneNum, "", null);
        // Cleared after answering, so a second loginAuth gives 6001 until a new pre-fetch.
        accessCode = null;
    }
}
