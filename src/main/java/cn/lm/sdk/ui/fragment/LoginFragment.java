/*
 * Loads the lmsdk_login_main layout by name and routes its three buttons to the shared click
 * handler. Each click records a statistics step through LoginActivity.recordLog, then asks the
 * hosting screen through mFragmentCallBack to replace this page with the chosen one.
 */
package cn.lm.sdk.ui.fragment;

import android.view.View;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;

/**
 * The login screen's first page, where every other page goes back to: account login, phone login
 * (one-click when the phone allows it) or a quick register. Back here closes the screen.
 */
public class LoginFragment extends BaseFragment {

    private View accountLogin;
    private View phoneLogin;
    private View quickRegister;

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_main");
    }

    @Override
    protected void findViewById() {
        accountLogin = findViewById("pb_login_main_account");
        phoneLogin = findViewById("pb_login_main_phone");
        quickRegister = findViewById("pb_login_main_quick");
    }

    @Override
    protected void setListener() {
        accountLogin.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        quickRegister.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onSingleClick(View v) {
        // The recorded step numbers are 1 for account login, 3 for phone login and 2 for quick
        // register.
        if (v == accountLogin) {
            LoginActivity.recordLog(mActivity, 1);
            mFragmentCallBack.jump(AccountLoginFragment.class, null);
        } else if (v == phoneLogin) {
            LoginActivity.recordLog(mActivity, 3);
            // isAutoPhoneLogin picks the one-click page over the page where the user types a
            // received code.
            mFragmentCallBack.jump(CallbackResultService.isAutoPhoneLogin ? PhoneLoginAuthFragment.class : PhoneLoginFragment.class, null);
        } else if (v == quickRegister) {
            LoginActivity.recordLog(mActivity, 2);
            mFragmentCallBack.jump(QuickRegisterFragment.class, null);
        }
    }
}
