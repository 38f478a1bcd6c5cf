package com.module.jpush.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInf;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.auth.VerifyManager;
import cn.jiguang.verifysdk.core.CustomViewHandler;
import cn.jiguang.verifysdk.core.SdkInitializer;

/**
 * The account SDK's door to one-click phone login through the verify SDK: init then pre-login
 * (7000 when the number can be had), and the login page (6000 with the login token, which the
 * platform turns into the number).
 */
public class JGMannage {

    /**
     * Created eagerly, so every caller shares this one instance and its agreement state.
     */
    private static final JGMannage instance = new JGMannage();
    /** Whether the login page's agreement box is checked, from its events 6 and 7. */
    private volatile boolean agreementChecked;

    public static JGMannage getInstance() {
        return instance;
    }

    /**
     * Looked up on each call instead of being kept in a field.
     */
    private static JVerificationInf sdk() {
        return SdkInitializer.getSdkImpl();
    }

    /**
     * Lifecycle callbacks are registered before init, so the SDK hears of every activity created
     * from here on.
     */
    public void initApplication(Application application) {
        VerifyManager.getInstance().registerLifecycleCallbacks(application);
        sdk().init(application);
    }

    public void init(final Context context, final JGVerifyListener listener) {
        // Any code but 8000 goes to the listener as it is, and pre-login is skipped. The timeouts
        // are 10000 ms for init and 5000 ms for pre-login.
        sdk().init(context, 10000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String content) {
                if (code != 8000) {
                    listener.onResult(code, content, "");
                    return;
                }
                // The pre-login result is passed on whatever its code; 7000 means the number can
                // be had.
                sdk().preLogin(context, 5000, new PreLoginListener() {
                    @Override
                    public void onResult(int code, String content) {
                        listener.onResult(code, content, "");
                    }
                });
            }
        });
    }

    /** Push tags and alias are not used by this build; there is no push service to send them to. */
    public void addTagsAndAlias(Activity activity, String gameId, String planId) {
    }

    public void login(Activity activity, String agreementUrl, String policyUrl, final JGVerifyListener listener) {
        JVerifyUIConfig config = new JVerifyUIConfig();
        // The two privacy links are labelled "user agreement" and "privacy policy".
        config.addPrivacy("用户协议", agreementUrl);
        config.addPrivacy("隐私政策", policyUrl);
        TextView otherLogin = new TextView(activity);
        // The label reads "log in another way".
        otherLogin.setText("其他方式登录");
        config.addCustomView(otherLogin, true, new CustomViewHandler() {
            @Override
            public void onClick(Context context, android.view.View view) {
                listener.onClicked(agreementChecked);
            }
        });
        // Seeded from the config before the page opens. After that, events 6 (checked) and 7
        // (unchecked) keep it current.
        agreementChecked = config.isCheckboxChecked();
        sdk().setCustomUIWithConfig(config);
        sdk().loginAuth(activity, true, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                listener.onResult(code, content, operator);
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int code, String msg) {
                // Every event, 6 and 7 included, still goes on to the listener.
                if (code == 6 || code == 7) {
                    agreementChecked = code == 6;
                }
                listener.onEvent(code, msg);
            }
        });
    }
}
