// Stand-in for the China Mobile one-click login SDK. Its answers are JSON objects with resultCode
// "103000" on success, a token and, for the number pre-fetch, the SIM's masked number (see
// stub.carrier.Gateway); without credentials or a number resultCode is "200027". The real SDK shows
// its own authorisation page on login; this one has none and answers the login at once.
package com.cmic.auth;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import stub.carrier.Gateway;

public class AuthnClient {

    public interface TokenListener {
        void onGetTokenComplete(JSONObject result);
    }

    private final Context context;

    public AuthnClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, true, listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, false, listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, false, listener);
    }

    private void answer(String appId, String appKey, final boolean masked, final TokenListener listener) {
        final String number = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? null : Gateway.number(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    if (number == null) {
                        result.put("resultCode", "200027").put("desc", "no number for this sim");
                    } else {
                        result.put("resultCode", "103000").put("desc", "ok").put("token", Gateway.issue(number));
                        if (masked) {
                            result.put("securityphone", Gateway.mask(number));
                        }
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onGetTokenComplete(result);
            }
        }).start();
    }
}
