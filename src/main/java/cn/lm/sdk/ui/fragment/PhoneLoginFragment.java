/*
 * Shows a login page that takes a phone number and an SMS code and forwards them to the shared
 * LoginContract presenter. findViewById binds the views by resource name and setListener makes
 * this fragment their click listener. onSingleClick then picks an action by comparing the clicked
 * view with each field. The presenter reaches the user through the View methods, such as
 * showCodeCountdown, showLoading and dismissLoading, and showLoginSuccess or completeRealName,
 * which report the result and close the activity.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

/**
 * 手机验证码登录页面
 */
public class PhoneLoginFragment extends BaseFragment implements LoginContract.View {
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;

    private EditText phoneNumber;
    private EditText code;

    /**
     * 手机注册
     */
    private TextView phoneRegister;
    /**
     * 获取验证码
     */
    private TextView getCode;
    /**
     * 手机号登录
     */
    private Button phoneLoginBtn;
    /**
     * 点击跳转账号登录
     */
    private TextView accountLoginBtn;

    /**
     * 帮助
     */
    private TextView help;
    /**
     * 忘记密码
     */
    private TextView forgetPassword;

    /**
     * Time in ms of the last tap on the login button, whether or not the tap was accepted.
     * Starting at 0 lets the first tap through.
     */
    private long currClickTime = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created with this view, and mPresenter is assigned only through
        // setPresenter, which the click handlers below depend on.
        new LoginPresenter(PhoneLoginFragment.this).start();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        mFragmentCallBack.jump(LoginFragment.class, null);
        return true;
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_phone");
    }

    @Override
    protected void findViewById() {
        // Each id is looked up by name at run time, so every name must exist in the layout set by
        // loadViewLayout.
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_number"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_code"));
        phoneRegister = (TextView) findViewById(ResourceUtil.getId(mActivity,"tv_pb_login_phone_register"));
        help = (TextView) findViewById(ResourceUtil.getId(mActivity,"pb_login_phone_help"));
        getCode = (TextView) findViewById(ResourceUtil.getId(mActivity,"pb_login_phone_get_code"));
        phoneLoginBtn = (Button) findViewById(ResourceUtil.getId(mActivity,"pb_login_phone_game_login"));
        accountLoginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity,"pb_login_phone_account_login"));

    }

    @Override
    protected void setListener() {
        // The fragment itself is the listener, so onSingleClick has to handle each of these five
        // views.
        phoneRegister.setOnClickListener(this);
        help.setOnClickListener(this);
        getCode.setOnClickListener(this);
        phoneLoginBtn.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (phoneRegister == v) {
            // regUiCfg 1 picks the real-name registration page, and any other value or a missing
            // initResult picks the plain phone registration page. Both branches log event 4 first.
            if (CallbackResultService.initResult!= null&&CallbackResultService.initResult.getRegUiCfg() == 1){
                LoginActivity.recordLog(mActivity,4);
                mFragmentCallBack.jump(PhoneRealNameRegisterFragment.class,null);
            }else{
                LoginActivity.recordLog(mActivity,4);
                mFragmentCallBack.jump(PhoneRegisterFragment.class,null);
            }

        } else if (help == v) {
            LoginActivity.recordLog(mActivity,6);
            HelpDialog dialog = new HelpDialog(mActivity);
            dialog.show();
        }else if (getCode == v) {
            // The first argument is 1 here, while the real-name register page passes 2. The number
            // is trimmed but not checked on this side.
            mPresenter.getCode(1,phoneNumber.getText().toString().trim());
        }else if (phoneLoginBtn == v) {
            long currTime = System.currentTimeMillis();
            // Taps less than a second apart are dropped, and a dropped tap still moves the window
            // forward. Example: taps at 0, 600 and 1300 ms send one login, because 1300 - 600 =
            // 700 is under 1000.
            if(currTime - currClickTime < 1000) {
                currClickTime = currTime;
                return;
            }
            currClickTime = currTime;
            // Both fields are trimmed before the presenter receives them.
            mPresenter.phoneLogin(2,phoneNumber.getText().toString().trim(),code.getText().toString().trim());
        }else if (accountLoginBtn == v) {
            LoginActivity.recordLog(mActivity,1);
            mFragmentCallBack.jump(AccountLoginFragment.class,null);
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void selectRegisterMethod(int kind) {

    }

    @Override
    public void showCodeCountdown() {
        // Each call starts a new countdown on the get-code view.
        new CountDownTimerButton(getCode).start();
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void setLoginSwitchLimit(boolean hasLoginType) {

    }

    @Override
    public void showLoginSwitch(int loginKind) {

    }

    @Override
    public void showLastAccount(String lastAccount, String lastPassword) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showLoginSuccess() {
        // The result is reported first, then the host activity is closed if the fragment is still
        // attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showRealNamePop(boolean isToastRealName) {
        Bundle bundle = new Bundle();
        // isToastRealName is not used, and from_type 0 is passed in the bundle.
        bundle.putInt("from_type",0);
        mFragmentCallBack.jump(RealNameFragment.class,bundle);
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showToast(String str) {
        ToastUitl.ToastMessage(mActivity,str);
    }

    @Override
    public void showLoading(String str) {
        // A dialog is created only when none is held. Since dismissLoading clears the field, the
        // first show after a dismiss builds a new dialog that uses the new message.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, str, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The field is cleared even when dismiss throws, so the next showLoading never reuses
            // this dialog.
            dialog = null;
        }
    }

    @Override
    public void setLoginEnabled(boolean flag) {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {
        // Real-name completion ends the flow the same way a successful login does.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public void showFastRegisterAccount(String[] strings) {

    }
    @Override
    public void showBindPhonePop() {

    }

    /**
     * 获取手机登录页面实例
     */
    public static PhoneLoginFragment newInstance() {
        // Uses the no-argument constructor, so no arguments bundle is attached.
        PhoneLoginFragment phoneLoginFragment =  new PhoneLoginFragment();
        return phoneLoginFragment;
    }
}
