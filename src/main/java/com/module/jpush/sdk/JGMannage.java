package com.module.jpush.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The account SDK's door to one-click phone login. The verify service is not joined yet, so
 * pre-login reports 7001 (not available) and login 6001 (no token).
 */
public class JGMannage {

    private static final JGMannage instance = new JGMannage();

    public static JGMannage getInstance() {
        return instance;
    }

    public void initApplication(Application application) {
    }

    public void init(Context context, JGVerifyListener listener) {
        listener.onResult(7001, "verify service not available", "");
    }

    public void addTagsAndAlias(Activity activity, String gameId, String planId) {
    }

    public void login(Activity activity, String agreementUrl, String policyUrl, JGVerifyListener listener) {
        listener.onResult(6001, "verify service not available", "");
    }
}
