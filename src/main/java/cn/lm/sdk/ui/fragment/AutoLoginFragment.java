/*
 * Auto-login screen for a saved session. When CallbackResultService.mSession holds a non-empty
 * username and password, the name is shown and, after a three-second CountDownTimer, mPresenter
 * logs in with those credentials. Without such a session it jumps straight to LoginFragment. The
 * change-account link cancels the timer, clears the shared login state and opens
 * AccountLoginFragment. Presenter callbacks show a progress dialog, toasts and the real-name or
 * bind-phone screens, and successful login reports the result and finishes the activity.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.bindphone.BindPhoneFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

public class AutoLoginFragment extends BaseFragment implements LoginContract.View{
    private TextView username,changeAccount;
    private boolean isSwitched;

    private Dialog dialog;
    private CountDownTimer countDownTimer;
    private LoginContract.Presenter mPresenter;

    @Override
    protected void findViewById() {
        username = (TextView)findViewById(ResourceUtil.getId(mActivity,"pb_login_auto_username"));
        changeAccount =(TextView) findViewById(ResourceUtil.getId(mActivity,"pb_login_auto_change_account"));
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A presenter is created on every attach, with this fragment as its view.
        new LoginPresenter(this).start();
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_auto");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        // Both the name and the password must be non-empty; otherwise the timer is never created
        // and countDownTimer stays null.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName) && !TextUtils.isEmpty(CallbackResultService.mSession.password)) {
            username.setText(CallbackResultService.mSession.userName);
            // 3000 ms total with 1000 ms ticks; onTick does nothing, so the only effect is the
            // login in onFinish three seconds later.
            countDownTimer = new CountDownTimer(3000,1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // The session fields are read when the timer finishes, not when it was
                    // started.
                    mPresenter.login(6,CallbackResultService.mSession.userName,CallbackResultService.mSession.password);
                }
            };
            countDownTimer.start();
        } else {
            mFragmentCallBack.jump(LoginFragment.class, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending timer from starting a login after the fragment is
        // destroyed; the null check covers the path that jumped to LoginFragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void setListener() {
        changeAccount.setOnClickListener(this);
    }

    @Override
    protected void onFastClick(View v) {
    }

    @Override
    protected void onSingleClick(View v) {
        if (changeAccount == v) {//切换登录
            // The timer is cancelled first so the delayed login cannot run with the session that
            // the next lines clear.
            countDownTimer.cancel();
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            CallbackResultService.autoLoadUser(mActivity);
            mFragmentCallBack.jump(AccountLoginFragment.class,null);
            LoginActivity.recordLog(mActivity,1);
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
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String message) {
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
        // from_type is always 0 here, whatever isClose is.
        mBundle.putInt("from_type",0);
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
        // Any exception from dismiss is printed and swallowed, and the finally block always clears
        // the field.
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

    }

    /**
     * Unlike the success callback, completing bind-phone or real-name does nothing on this screen.
     */
    @Override
    public void completeBindPhone() {
    }

    @Override
    public void completeRealName() {
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
