/*
 * Shows a registration page that takes a phone number, SMS code, name and ID number and passes
 * them to the shared LoginContract presenter. findViewById binds the views by resource name, and
 * three of them send their clicks to this fragment. onSingleClick requests a code, submits the
 * form or moves to the phone login page. The presenter reaches the user through the View methods,
 * for example showCodeCountdown, showLoading and dismissLoading, showLoginSuccess to report and
 * close the activity, and showScreenShotSucc to save a capture of the window.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;

/**
 * 手机号实名注册页面
 */
public class PhoneRealNameRegisterFragment extends BaseFragment implements LoginContract.View {
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;

    /**
     * 电话号码
     */
    private EditText phoneNumber;
    /**
     * 验证码
     */
    private EditText code;
    /**姓名*/
    private EditText realName;

    /**
     * 身份证号码
     */
    private EditText idNumber;
    /**
     * 获取验证码
     */
    private TextView getCode;
    /**
     * 手机号注册
     */
    private Button phoneRegisterBtn;
    /**
     * 已有账号，去登录
     */
    private TextView phoneLogin;

    /**
     * Time in ms of the last tap on the register button, used by the one-second debounce in
     * onSingleClick.
     */
    private long currClickTime = 0;
    private long currClickTime2 = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A presenter is created with this view, and mPresenter is set only through setPresenter
        // before any click can use it.
        new LoginPresenter(PhoneRealNameRegisterFragment.this).start();
    }

    /**
     * 获取实例
     */
    public static PhoneRealNameRegisterFragment getInstance() {
        return new PhoneRealNameRegisterFragment();
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_real_name_phone");
    }

    @Override
    protected void findViewById() {
        // Each name must exist in the lmsdk_register_real_name_phone layout set by loadViewLayout.
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_number"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_code"));
        realName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name"));
        idNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_id_number"));
        getCode = (TextView) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_phone_get_code"));
        phoneRegisterBtn = (Button) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_phone_register"));
        phoneLogin = (TextView) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_phone_login"));

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        getCode.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (getCode == v) {
            // Passes 2 as the first argument, where the phone login page passes 1.
            mPresenter.getCode(2,phoneNumber.getText().toString().trim());
        }else if (phoneRegisterBtn == v) {
            long currTime = System.currentTimeMillis();
            // This is the same debounce as the login page, where a dropped tap also moves the
            // window. Example: taps at 0, 900 and 1800 ms submit only once, because 1800 - 900 =
            // 900 is under 1000.
            if (currTime - currClickTime < 1000) {
                currClickTime = currTime;
                return;
            }
            currClickTime = currTime;

            // The fields reach the presenter untrimmed, together with kind 5 and a final true
            // flag, and none of them is checked here.
            mPresenter.phoneRealNameRegister(5,phoneNumber.getText().toString(),
                    code.getText().toString(),realName.getText().toString()
                    ,idNumber.getText().toString(),true);
        }else if (phoneLogin == v) {
            // Logs event 3 before moving to PhoneLoginFragment.
            LoginActivity.recordLog(mActivity,3);
            mFragmentCallBack.jump(PhoneLoginFragment.class,null);
        }
    }
    @Override
    protected void onFastClick(View v) {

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
    public void showScreenShotSucc() {
        try {
            // The file name is the system time in whole seconds, for example 12345678 ms gives
            // "12345", so two captures in the same second get the same name.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            String fileName = currentTimeMillis + "";
            ScreenShotUtils.saveBitmapForSdCard(mActivity, fileName, bitmap);
        } catch (Exception e) {
            // Failures to capture or save are printed and dropped, and the user is not told.
            e.printStackTrace();
        }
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
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }
    @Override
    public void showToast(String str) {
        ToastUitl.ToastMessage(mActivity,str);
    }

    @Override
    public void showLoginSuccess() {
        // The result is reported before the activity is closed, and closing is skipped if the
        // fragment has no activity.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showRealNamePop(boolean isToastRealName) {

    }


    @Override
    public boolean onBackPressed() {
        // Back always leads to LoginFragment, whichever page opened this one.
        mFragmentCallBack.jump(LoginFragment.class, null);
        return true;
    }

    @Override
    public void showLoading(String str) {
        // A dialog is created only when none is held, so a message passed while one is held is
        // ignored.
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
            // The field is cleared even when dismiss throws, so the next showLoading always builds
            // a new dialog.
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

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }
    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public void showFastRegisterAccount(String[] strings) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }
}
