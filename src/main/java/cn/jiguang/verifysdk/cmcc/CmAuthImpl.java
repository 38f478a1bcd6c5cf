package cn.jiguang.verifysdk.cmcc;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.channel.CmAuthConstants;

import com.cmic.auth.AuthnClient;

import org.json.JSONObject;

/**
 * China Mobile's channel ("CM"). Its SDK answers JSON with resultCode "103000" on success. The CM
 * helper reads the token in the fourth place of a token or login answer, and in the eighth of a
 * number pre-fetch, after the masked number.
 */
public class CmAuthImpl implements CmAuthConstants {
    private final AuthnClient client;
    private String appId;
    private String appKey;

    public CmAuthImpl(Context context) {
        client = new AuthnClient(context);
    }

    @Override
    public void prepareToken(String appId, String appKey, int timeout, Bundle extra) {
        // Only the credentials are kept; timeout and extra are dropped.
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void prepareLogin(String appId, String appKey, int timeout, Bundle extra) {
        prepareToken(appId, appKey, timeout, extra);
    }

    /**
     * A missing resultCode reads as "" and so counts as a failure.
     */
    private static boolean ok(JSONObject result) {
        return "103000".equals(result.optString("resultCode"));
    }

    /** A token or login answer: the token fourth, the SDK's result code as the carrier's code and status. */
    private static AuthnClient.TokenListener answer(final AuthCallback callback, final int success, final int failure) {
        return new AuthnClient.TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject r) {
                // resultData is "CM" here rather than the raw JSON; only the number pre-fetch
                // sends the JSON.
                callback.onResult("CM", "CM", ok(r) ? success : failure, r.optString("token"), r.optInt("resultCode"),
                        r.optString("desc"), r.optString("resultCode"), "", "", null);
            }
        };
    }

    @Override
    public void getToken(AuthCallback callback) {
        // Uses the credentials from the last prepare call; before any, both are null.
        client.mobileAuth(appId, appKey, answer(callback, 2000, 2001));
    }

    @Override
    public void loginAuth(AuthCallback callback) {
        client.loginAuth(appId, appKey, answer(callback, 6000, 6001));
    }

    @Override
    public void preGetPhoneInfo(String appId, String appKey, int timeout, final AuthCallback callback) {
        // Stores the credentials too, so a later getToken or loginAuth can run without another
        // prepare call.
        prepareToken(appId, appKey, timeout, null);
        client.getPhoneInfo(appId, appKey, new AuthnClient.TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject r) {
                // The masked number rides in the token place and the token in the phone place, as
                // the CM helper reads them.
                callback.onResult("CM", r.toString(), ok(r) ? 7000 : 7001, "CM", r.optInt("resultCode"),
                        r.optString("desc"), r.optString("securityphone"), r.optString("token"), "", null);
            }
        });
    }

    /** The stand-in SDK shows no page of its own, so no activity is its page and none needs closing. */
    @Override
    public Object invoke(String method, Object arg) {
        if (IS_AUTH_ACTIVITY.equals(method)) {
            return false;
        } else if (HAS_ACTIVITY_RESOLVES.equals(method)) {
            return true;
        }
        return null;
    }

    @Override
    public boolean isInitialized() {
        // Ready only after a prepare call or a pre-fetch has set both credentials.
        return appId != null && appKey != null;
    }
}
