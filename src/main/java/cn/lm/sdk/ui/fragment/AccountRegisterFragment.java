/*
 * Quick-registration screen: on show it fills the username with a random value, fills the password
 * only when the init config allows it, and shows the phone option only when phone login is enabled
 * in CallbackResultService.initResult. Each onAttach creates a LoginPresenter for this view. The
 * register button sends the trimmed fields to mPresenter. The presenter then drives the screen
 * back through the LoginContract.View callbacks: progress dialog, toasts, jumps to real-name or
 * bind-phone screens, and reporting the login result before finishing the host activity. Many of
 * the view callbacks are empty here.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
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

/**
 * 快速注册
 * 提示消息{@link ToastUitl}
 */
public class AccountRegisterFragment extends BaseFragment implements LoginContract.View{
    private EditText userName,password;
    private TextView phoneRegister,help,loginBtn;
    private Button registerBtn;
    private ImageView clear;
    /**
     * Time in milliseconds of the last register click; starting at 0 means the first click always
     * passes the one-second check.
     */
    private long currClickTime = 0;//防连击

    private LoginContract.Presenter mPresenter;
    /**
     * Progress dialog created lazily by showLoading and set back to null by dismissLoading, so the
     * next showLoading builds a new one.
     */
    private Dialog dialog;

    public static AccountRegisterFragment newInstance() {
        AccountRegisterFragment accountFragment = new AccountRegisterFragment();
        return  accountFragment;
    }
    @Override
    protected void findViewById() {
        userName = (EditText) findViewById(ResourceUtil.getId(mActivity,"pb_register_account_username"));
        // The transformation only changes how the name is displayed, so getText still returns what
        // was typed.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText)findViewById(ResourceUtil.getId(mActivity,"pb_register_account_password"));
        phoneRegister = (TextView) findViewById(ResourceUtil.getId(mActivity,"pb_login_phone_account_login"));
        help = (TextView)findViewById(ResourceUtil.getId(mActivity,"pb_login_account_help"));
        registerBtn = (Button) findViewById(ResourceUtil.getId(mActivity,"pb_register_account_register"));
        loginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity,"tv_pb_jump_login_phone"));
        clear = (ImageView)findViewById(ResourceUtil.getId(mActivity,"pb_register_account_clear")) ;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_account");
    }
    @Override
    protected void processLogic() {
        // A new random name replaces the field each time processLogic runs.
        String name = Utils.getRandomUserNameOrPassword();
        userName.setText(name);
        // The password is prefilled only when initResult exists and getRegAutoPwdCfg is 1; with no
        // init result the user must type it.
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegAutoPwdCfg()==1) {
            String psw = Utils.getRandomUserNameOrPassword();
            password.setText(psw);
        }
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getPhoneLoginCfg() ==1) {
            //0禁用手机号登录1开启
            phoneRegister.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void setListener() {
        phoneRegister.setOnClickListener(this);
        help.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    @Override
    protected void onFastClick(View v) {
    }

    @Override
    protected void onSingleClick(View v) {
        if (phoneRegister == v) {
            LoginActivity.recordLog(mActivity,4);
            // The shared flag decides the target: PhoneLoginAuthFragment when set, otherwise
            // PhoneRegisterFragment.
            if (CallbackResultService.isAutoPhoneLogin) {//快速注册按钮自动登录
                mFragmentCallBack.jump(PhoneLoginAuthFragment.class, null);
            } else {
                mFragmentCallBack.jump(PhoneRegisterFragment.class, null);
            }
        }  else if (help == v) {
            LoginActivity.recordLog(mActivity,6);
            new HelpDialog(mActivity).show();
        } else if (registerBtn == v) {
            // A click within 1000 ms of the previous one is dropped but still moves currClickTime,
            // so steady tapping keeps extending the block: clicks at T, T+800 and T+1600 send only
            // the first.
            long time = System.currentTimeMillis();
            if (time - currClickTime < 1000) {
                currClickTime = time;
                return;
            }
            currClickTime = time;
            // Both the granted and the denied callbacks make the same register call, so
            // registration goes ahead whatever the permission result.
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, false, new PermissionFragment.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    mPresenter.accoutRegister(1,0,userName.getText().toString().trim(),password.getText().toString().trim(),true);
                }
                @Override
                public void onPermissionDenied() {
                    mPresenter.accoutRegister(1,0,userName.getText().toString().trim(),password.getText().toString().trim(),true);
                }
            });
        } else if (loginBtn == v) {
            LoginActivity.recordLog(mActivity,1);
            mFragmentCallBack.jump(AccountLoginFragment.class, null);
        } else if (clear == v) {
            // Only the username is cleared; the password field is left as is.
            userName.setText("");
        }
    }


    @Override
    public void showLoginSwitch(int viewId) {

    }

    @Override
    public void setLoginEnabled(boolean isEnable) {

    }

    @Override
    public void showTitle(String debugMsg) {

    }

    @Override
    public void showLastAccount(String userName, String password) {
    }
    @Override
    public void showHistoryAccount(String userName, String password) {
    }

    @Override
    public void showLoginSuccess() {
        // The result is reported before the activity finishes; getActivity is checked because the
        // fragment may already be detached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String message) {
        // An existing dialog is reused, so a later message is ignored until dismissLoading resets
        // the field.
        if (dialog == null) {
            dialog  = DialogHelper.showProgress(mActivity, message, false);
        }
        dialog.show();
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void showFastRegisterAccount(String[] userPwds) {

    }

    @Override
    public void selectRegisterMethod(int method) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showRealNamePop(boolean isClose) {
        Bundle mBundle =new Bundle();
        // from_type is 1 when isClose is true and 0 otherwise.
        int code = 0;
        if (isClose) {
            code = 1;
        }
        mBundle.putInt("from_type",code);
        mFragmentCallBack.jump(RealNameFragment.class, mBundle);
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {
        mFragmentCallBack.jump(BindPhoneFragment.class, null);
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void dismissLoading() {
        // Any exception from dismiss is printed and swallowed, and the finally block clears the
        // field even when dismiss fails.
        try {
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            dialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUitl.ToastMessage(mActivity, msg);
    }

    @Override
    public void showScreenShotSucc() {
        try {
            // The file name is the current time in whole seconds, e.g. 12345678 ms gives "12345";
            // capture or save errors are only printed.
            long l= System.currentTimeMillis() / 1000 ;
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity,l+"",bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void completeBindPhone() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
    @Override
    public boolean onBackPressed(){
        // With no activity or no fragment list, the fragment finishes itself and consumes the back
        // press.
        if (mActivity == null || mActivity.getSupportFragmentManager().getFragments() == null) {
            finishFragment();
            return true;
        }
        int size =  mActivity.getSupportFragmentManager().getFragments().size();
        Logger.d("size==" + size);
        // When more than one fragment is present the base class handles back; otherwise back leads
        // to LoginFragment and is consumed.
        if (size > 1) {
            return super.onBackPressed();
        }
        mFragmentCallBack.jump(LoginFragment.class, null);
        return true;
    }

}
