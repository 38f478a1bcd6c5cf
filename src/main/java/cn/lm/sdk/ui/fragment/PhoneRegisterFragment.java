/*
 * Runs the phone-number registration screen. It binds the layout's inputs by resource name and
 * sends each click either to another screen through mFragmentCallBack or to the LoginContract
 * presenter. It then reacts to the presenter's view callbacks by showing a loading dialog, toasts
 * or a code countdown, moving to real-name verification, or finishing the host activity. onAttach
 * creates and starts a LoginPresenter for this view, and mPresenter is assigned only in
 * setPresenter. The dialog field is shared state between showLoading and dismissLoading. Most
 * callbacks this screen does not use have empty bodies.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.Logger;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

public class PhoneRegisterFragment extends BaseFragment implements LoginContract.View {

    private EditText phoneNumber;
    private EditText code;
    private TextView phoneLogin;
    private TextView help;
    private TextView getCode;
    private Button phoneRegisterBtn;
    private TextView accountRegisterBtn;
    private TextView agreement;

    private Dialog dialog;
    private LoginContract.Presenter mPresenter;

    /**
     * Time in milliseconds of the last register-button press. It starts at 0, so the first press
     * always passes the 1000 ms check.
     */
    private long currClickTime = 0;
    private long currClickTime2 = 0;

    public static PhoneRegisterFragment newInstance() {
        return new PhoneRegisterFragment();
    }

    @Override
    protected void findViewById() {
        this.phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_number"));
        this.code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_code"));
        this.phoneLogin = (TextView) findViewById(ResourceUtil.getId(mActivity, "tv_pb_register_jump_login_phone"));
        this.help = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_help"));
        this.getCode = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_get_code"));
        this.phoneRegisterBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_register"));
        // accountRegisterBtn is bound to the view id pb_register_phone_agreement, and a click on
        // it jumps to AccountRegisterFragment.
        this.accountRegisterBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_agreement"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_phone");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Builds a presenter around this view and starts it. The click handlers below dereference
        // mPresenter, so they depend on setPresenter having been called.
        new LoginPresenter(this).start();
    }

    @Override
    protected void setListener() {
        this.phoneLogin.setOnClickListener(this);
        this.help.setOnClickListener(this);
        this.getCode.setOnClickListener(this);
        this.phoneRegisterBtn.setOnClickListener(this);
        this.accountRegisterBtn.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View view) {
        if (this.phoneLogin == view) {
            LoginActivity.recordLog(mActivity, 3);
            mFragmentCallBack.jump(PhoneLoginFragment.class, null);
        } else if (this.help == view) {
            LoginActivity.recordLog(mActivity, 6);
            new HelpDialog(mActivity).show();
        } else if (this.getCode == view) {
            // Sends the trimmed phone number to the presenter. The countdown on this control
            // starts only if the presenter later calls showCodeCountdown.
            this.mPresenter.getCode(2, phoneNumber.getText().toString().trim());
        } else if (this.phoneRegisterBtn == view) {
            // 防止快速点击
            long clickTime = System.currentTimeMillis();
            // Presses at 5000 and 5600 ms are 600 ms apart, so the second press is dropped. The
            // timestamp is still updated to 5600, so a press at 6400 is dropped too, and steady
            // tapping keeps the button blocked.
            if (clickTime - currClickTime < 1000) {
                currClickTime = clickTime;
                return;
            }
            currClickTime = clickTime;
            this.mPresenter.phoneRegister(3, phoneNumber.getText().toString().trim(), code.getText().toString().trim(), true);
        } else if (this.accountRegisterBtn == view) {
            LoginActivity.recordLog(mActivity, 2);
            mFragmentCallBack.jump(AccountRegisterFragment.class, null);
        }


    }

    @Override
    public void showCodeCountdown() {
        // Wraps the get-code control in a new timer on each call.
        new CountDownTimerButton(this.getCode).start();
    }

    @Override
    public void showLoginSuccess() {
        // Reports the login result through the presenter before finishing the activity.
        // getActivity() is null once the fragment is detached, which is why it is checked first.
        this.mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String message) {
        // Builds the dialog only once, so the message of a later call is ignored while the dialog
        // exists. dismissLoading clears the field, and the next call then builds a fresh dialog
        // with its own message.
        if (this.dialog == null) {
            this.dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        this.dialog.show();
    }

    @Override
    public void showRealNamePop(boolean fromType) {
        Bundle bundle = new Bundle();
        // Encodes the boolean as 1 or 0 under from_type for RealNameFragment.
        bundle.putInt("from_type", fromType ? 1 : 0);

        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void completeBindPhone() {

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
        // Any exception from dismissing is printed and swallowed. The finally block always drops
        // the reference so the next showLoading starts clean.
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
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showScreenShotSucc() {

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

    @Override
    public boolean onBackPressed() {
        // With more than one fragment in the support manager, the base handling applies. With one,
        // for example on a direct entry to this screen, it jumps to LoginFragment and consumes the
        // press. With no activity or no fragment list, it finishes this fragment.
        if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
            int size = mActivity.getSupportFragmentManager().getFragments().size();

            Logger.d("size==" + size);
            if (size > 1) {
                return super.onBackPressed();
            }

            mFragmentCallBack.jump(LoginFragment.class, null);
            return true;
        } else {
            finishFragment();
            return true;
        }
    }


    @Override
    protected void processLogic() {

    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void getExtraParams() {

    }

}
