// Stand-in for the second China Unicom login SDK: its requests answer on their own thread with code
// 0 and a JSON response {"accessCode":..,"fakeMobile":..} for the SIM's masked number (see
// stub.carrier.Gateway), or onFailed when the app has no credentials or the device no number.
package com.sdk.base.api;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import stub.carrier.Gateway;

public class OnePassManager {

    private final Context context;
    private final String appId;

    public OnePassManager(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        this.appId = TextUtils.isEmpty(appSecret) ? null : appId;
    }

    public void request(int timeout, final CallBack<Object> callBack) {
        final String number = TextUtils.isEmpty(appId) ? null : Gateway.number(context);
        final String seq = UUID.randomUUID().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    callBack.onFailed(1, 101001, "no number for this sim", seq);
                    return;
                }
                try {
                    callBack.onSuccess(0, "ok", 0, new JSONObject().put("accessCode", Gateway.issue(number))
                            .put("fakeMobile", Gateway.mask(number)), seq);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }).start();
    }
}
