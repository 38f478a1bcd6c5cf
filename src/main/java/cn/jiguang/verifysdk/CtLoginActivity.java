/*
 * Builds the login page for the operator named in its intent. onCreate gets a helper from
 * AuthFactory, registers itself as that helper's callback, and hands itself to a LoginPage as its
 * listeners. Clicks, checkbox changes and extra-view clicks then come back to this class. The
 * helper can close the page through onAuthResult. onDestroy undoes what onCreate set up and posts
 * the closed event; whether login was clicked decides if a 6002 error goes out first.
 */
package cn.jiguang.verifysdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.jiguang.verifysdk.activity.CycleActivity;
import cn.jiguang.verifysdk.auth.VerifyManager;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.customview.CustomViewEvent;
import cn.jiguang.verifysdk.factory.AuthFactory;
import cn.jiguang.verifysdk.login.LoginManager;
import cn.jiguang.verifysdk.login2.AuthCallbackHandler;
import cn.jiguang.verifysdk.login2.ListenerRegistry;
import cn.jiguang.verifysdk.login2.LoginEventListener;
import cn.jiguang.verifysdk.login2.LoginPage;
import cn.jiguang.verifysdk.login2.ViewInspector;

/**
 * The login page for China Telecom and China Unicom (and the test page): it shows the masked
 * number from its intent and asks the carrier's helper for the login token once the agreement box
 * is checked and login is clicked. Closing it without a login ends the call with 6002.
 */
public class CtLoginActivity extends CycleActivity implements AuthListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, LoginEventListener {
    /**
     * Null only when AuthFactory made no helper; the page then closes at once and onDestroy skips
     * its whole teardown.
     */
    private AuthCallbackHandler handler;
    private LoginPage page;
    /**
     * Read from the intent's autoFinish extra, true when absent; decides whether the page closes
     * once the token request answers.
     */
    private boolean autoFinish;
    /**
     * Set when login is clicked with the box checked, before any answer arrives, so onDestroy
     * skips the 6002 report even if the token request later fails.
     */
    private boolean loginRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String operator = intent.getStringExtra("operator");
        handler = AuthFactory.create(this, operator);
        if (handler == null) {
            finish();
            return;
        }
        handler.setCallback(this);
        autoFinish = intent.getBooleanExtra("autoFinish", true);
        int orientation = getResources().getConfiguration().orientation;
        // Any operator other than "CU", null included, gets the China Telecom page; the box's
        // starting state comes from the token state kept for the current orientation.
        page = new LoginPage("CU".equals(operator) ? LoginPage.OperatorType.OPERATOR_CU : LoginPage.OperatorType.OPERATOR_CT,
                intent.getStringExtra("mobile"), VerifyManager.getInstance().getTokenState(orientation).isCheckboxChecked(),
                orientation, false, this, this);
        page.setListener(this);
        page.attach(this);
        handler.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 1001) {
            finish();
        } else if (v.getId() == 1007) {
            // With the box unchecked the click only prompts for the agreement: no token request is
            // made and loginRequested stays false.
            if (!page.isChecked()) {
                page.promptAgreement(this);
                return;
            }
            loginRequested = true;
            page.showLoading();
            ListenerRegistry.post(8, "login button clicked.");
            handler.requestTestToken(new LoginResultCallback() {
                @Override
                public void onResult(int code, String content, String operator) {
                    // The page is changed on the UI thread; with autoFinish false the page stays
                    // open after the answer and only the loading view goes away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            page.hideLoading();
                            if (autoFinish) {
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ListenerRegistry.post(isChecked ? 6 : 7, isChecked ? "checkbox checked." : "checkbox unchecked.");
    }

    @Override
    public void onCustomViewClick(CustomViewEvent event) {
        // The app's handler runs before any close, and a view with no handler can still close the
        // page.
        if (event.handler != null) {
            event.handler.onClick(this, event.view);
        }
        if (event.closeOnClick) {
            finish();
        }
    }

    @Override
    public void onAuthResult(boolean success, final ResultCallback<String> callback) {
        // finish only schedules the close, so the callback hears 0 and "dismiss finished." before
        // onDestroy runs; a null callback is skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
                if (callback != null) {
                    callback.onResult(0, "dismiss finished.");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // page is set only after the null check in onCreate, so this guard also keeps release from
        // running on a null page.
        if (handler != null) {
            if (!loginRequested) {
                // Sent while this page is still the helper's callback, before clearCallback drops
                // it.
                handler.onError(6002);
            }
            handler.clearCallback();
            page.release();
            ListenerRegistry.post(1, "login activity closed.");
            ListenerRegistry.setDone(true);
            ViewInspector.loginActive.set(false);
            LoginManager.getInstance().loginAuthRunning.set(false);
        }
        super.onDestroy();
    }
}
