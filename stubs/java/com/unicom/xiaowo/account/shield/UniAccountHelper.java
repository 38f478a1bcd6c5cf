// Stand-in for the China Unicom one-click login SDK. Each request answers a JSON text
// {"resultCode":0|1,"resultMsg":..,"resultData":{"accessCode":..,"mobile":..}} on its own thread:
// pre-fetch and token give a code with the SIM's masked number, login a code for the number
// (see stub.carrier.Gateway).
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import stub.carrier.Gateway;

public class UniAccountHelper {

    private static final UniAccountHelper instance = new UniAccountHelper();
    private Context context;
    private String appId;

    public static UniAccountHelper getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        this.appId = TextUtils.isEmpty(appSecret) ? null : appId;
    }

    /**
     * Each request here ignores its timeout, which the real SDK uses to limit how long the request
     * may take.
     */
    public void preGetPhoneInfo(int timeout, ResultListener listener) {
        answer(listener);
    }

    public void getAccessCode(int timeout, ResultListener listener) {
        answer(listener);
    }

    public void login(int timeout, ResultListener listener) {
        answer(listener);
    }

    private void answer(final ResultListener listener) {
        final String number = context == null || TextUtils.isEmpty(appId) ? null : Gateway.number(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    if (number == null) {
                        result.put("resultCode", 1).put("resultMsg", "no number for this sim");
                    } else {
                        result.put("resultCode", 0).put("resultMsg", "ok").put("resultData", new JSONObject()
                                .put("accessCode", Gateway.issue(number)).put("mobile", Gateway.mask(number)));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onResult(result.toString());
            }
        }).start();
    }
}
