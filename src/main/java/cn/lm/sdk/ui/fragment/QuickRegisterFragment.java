/*
 * Runs the quick account-registration screen. processLogic fills the username with a generated
 * value, and also generates and locks the password when the init config flag is 1. On the register
 * press it checks for WRITE_EXTERNAL_STORAGE. When that permission is missing,
 * pullOnPermissionTips requests it and then registers whether it is granted or denied. The
 * presenter's callbacks lead to phone binding, real-name verification, a saved screenshot, or
 * finishing the activity after the login result is reported. onAttach creates and starts the
 * presenter, which arrives through setPresenter.
 */
package cn.lm.sdk.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.PermissionFragment;
import cn.lm.sdk.ui.bindphone.BindPhoneFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.Logger;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import java.util.List;

public class QuickRegisterFragment extends BaseFragment implements LoginContract.View {

    private EditText userName;
    private EditText password;
    private Button registerBtn;
    private TextView loginBtn;

    private Dialog dialog;
    private LoginContract.Presenter mPresenter;

    public static QuickRegisterFragment getInstance() {
        return new QuickRegisterFragment();
    }

    @Override
    protected void findViewById() {
        this.userName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_username"));
        this.password = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_password"));
        this.registerBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_register"));
        this.loginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_login"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_fast_register_account");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        new LoginPresenter(this).start();
    }

    @Override
    protected void processLogic() {
        // The transformation changes only how the name is displayed. getText() still returns the
        // generated string as it was set.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        // 快速注册账号不可编辑
        userName.setFocusable(false);
        String names = Utils.getRandomUserNameOrPassword();
        userName.setText(names);

        // initResult may be null before initialization finishes, and then the user types the
        // password. Only a value of 1 pre-fills and locks the field.
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegAutoPwdCfg() == 1) { //密码主动填充
            String pwd = Utils.getRandomUserNameOrPassword();
            password.setText(pwd);
            password.setFocusable(false);
        }
    }

    @Override
    protected void setListener() {
        this.registerBtn.setOnClickListener(this);
        this.loginBtn.setOnClickListener(this);
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View view) {
        if (this.loginBtn == view) {
            LoginActivity.recordLog(mActivity, 1);
            mFragmentCallBack.jump(AccountLoginFragment.class, null);
        } else if (this.registerBtn == view) {
            // The returned list holds only the permissions not yet granted, so an empty list means
            // registration can go ahead at once.
            List<String> deniedPermissions = findDeniedPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Logger.d("fusion_lm_sdk", "权限是否已获取：" + deniedPermissions);
            if (deniedPermissions.size() > 0) {
                pullOnPermissionTips();
            } else {
                // Sends the current trimmed username and password to the presenter with fixed
                // leading arguments.
                this.mPresenter.accoutRegister(1, 1, userName.getText().toString().trim(), password.getText().toString().trim(), true);

            }
        }
    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter, then closes the host activity if the fragment
        // is still attached.
        this.mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String message) {
        if (this.dialog == null) {
            this.dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        this.dialog.show();
    }

    @Override
    public void showRealNamePop(boolean fromType) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", fromType ? 1 : 0);

        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {
        //跳转到绑定手机页面
        mFragmentCallBack.jump(BindPhoneFragment.class, null);
    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showScreenShotSucc() {
        try {
            // Names the image in whole seconds, so a time of 1700000000123 ms gives the name
            // "1700000000". Any failure in capture or saving is printed and ignored.
            long time = (System.currentTimeMillis() / 1000);
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, time + "", bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isCanChange) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void showTitle(String msg) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {

    }

    @Override
    public void showLoginNotice() {

    }

    /**
     * Unlike the phone screen, finishing phone binding ends the flow here. It reports the login
     * result and closes the activity.
     */
    @Override
    public void completeBindPhone() {
        this.mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {
        this.mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void dismissLoading() {
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.dialog = null;
        }
    }

    @Override
    public void showToast(String message) {
        ToastUitl.ToastMessage(mActivity, message);
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to LoginFragment and is always consumed, whatever the fragment stack
        // holds.
        mFragmentCallBack.jump(LoginFragment.class, null);

        return true;
    }

    @Override
    protected void getExtraParams() {

    }

    private void pullOnPermissionTips() {
        // Posts the request to the UI thread. Both outcomes call accoutRegister with the field
        // text read when the callback runs, so a denial does not block registration.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionFragment.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Logger.d("fusionlm_sdk", "onPermissionGranted");
                        mPresenter.accoutRegister(1, 1, userName.getText().toString().trim(), password.getText().toString().trim(), true);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Logger.d("fusion_lm_sdk", "onPermissionDenied");
                        mPresenter.accoutRegister(1, 1, userName.getText().toString().trim(), password.getText().toString().trim(), true);

                    }
                });
            }
        });
    }
}
