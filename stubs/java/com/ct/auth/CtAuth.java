// Stand-in for the China Telecom one-click login SDK: after init with the app's credentials it
// answers an access-code request with a code for the SIM's masked number (see stub.carrier.Gateway).
package com.ct.auth;

import android.content.Context;
import android.text.TextUtils;

import stub.carrier.Gateway;

public class CtAuth {

    private static final CtAuth instance = new CtAuth();
    private Context context;
    private String appId;

    public static CtAuth getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        this.appId = TextUtils.isEmpty(appSecret) ? null : appId;
    }

    public void requestPreLogin(int timeout, final GetAccessCodeListener listener) {
        final String number = context == null || TextUtils.isEmpty(appId) ? null : Gateway.number(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    listener.onGetAccessCodeFail();
                } else {
                    listener.onGetAccessCodeSucc(Gateway.issue(number), Gateway.mask(number));
                }
            }
        }).start();
    }
}
