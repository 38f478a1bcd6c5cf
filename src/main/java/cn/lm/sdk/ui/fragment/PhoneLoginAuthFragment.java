/*
 * Runs a one-tap phone-number login through the JGMannage SDK and passes the token it returns to
 * the shared LoginContract presenter. processLogic shows a progress dialog, reads the agreement
 * and policy URLs from CallbackResultService.initResult and starts the SDK login with a listener.
 * Each failed result and some listener events send the user back to LoginFragment. The presenter
 * is created in onAttach and reaches the user through the View methods, for example
 * showLoginSuccess or showRealNamePop. The isClickLoginBtn flag carries state from one listener
 * event to the next.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.ToastUitl;

import com.module.jpush.sdk.JGMannage;
import com.module.jpush.sdk.JGVerifyListener;

public class PhoneLoginAuthFragment extends BaseFragment implements LoginContract.View {
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;
    /**
     * Set when event 8 arrives, and from then on event 1 no longer jumps back to LoginFragment.
     * Nothing clears it, so it stays true for the rest of this fragment instance.
     */
    private boolean isClickLoginBtn;

    /**
     * Stays empty unless initResult is present when processLogic runs, and is handed to the SDK as
     * it is.
     */
    private String agreementUrl = "";
    private String policyUrl = "";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is built here with this view, but mPresenter is filled in only through
        // setPresenter. The result callback below relies on that having happened before it calls
        // the presenter.
        new LoginPresenter(PhoneLoginAuthFragment.this).start();
    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Back always leads to the account login page and reports the key as handled.
        mFragmentCallBack.jump(LoginFragment.class, null);
        return true;
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_auth_view_content");
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void processLogic() {
        // The dialog is closed by any SDK event or by a failed result. On the 6000 path it is left
        // showing.
        showLoading("正在加载");
        if (CallbackResultService.initResult != null){
            agreementUrl = CallbackResultService.initResult.getAgreementUrl();
            policyUrl = CallbackResultService.initResult.getPolicyUrl();
        }

        // Every outcome arrives through this listener, and mFragmentCallBack is null-checked
        // before each jump.
        JGMannage.getInstance().login(mActivity, agreementUrl, policyUrl, new JGVerifyListener() {
            @Override
            public void onClicked(boolean isChecked) {
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(LoginFragment.class, null);
                }
            }

            @Override
            public void onEvent(int cmd, String msg) {
                dismissLoading();
                // Example: event 8 followed by event 1 leaves the user on this page, while event 1
                // on its own jumps back to LoginFragment.
                if (cmd == 1 && !isClickLoginBtn) {
                    if (mFragmentCallBack != null) {
                        mFragmentCallBack.jump(LoginFragment.class, null);
                    }
                }
                if (cmd == 8) {
                    isClickLoginBtn = true;
                }
            }

            @Override
            public void onResult(int code, String desc, String sdkLoginToken) {
                // On 6000 the page stores isPhoneLoginAuth as true in shared preferences, then
                // passes desc and the token to the presenter.
                if (code == 6000) {
                    SpUtils.setBooleanValue(mActivity, "isPhoneLoginAuth", true);
                    mPresenter.phoneLoginAuth(desc, sdkLoginToken);
                } else {
                    dismissLoading();
                    // Any other code closes the dialog and jumps back. Only codes below 6000 also
                    // clear isAutoPhoneLogin. Example: 2000 clears it and shows no toast, while
                    // 6001 keeps it and shows its toast.
                    if (code < 6000) {
                        CallbackResultService.isAutoPhoneLogin = false;
                    }
                    if (mFragmentCallBack != null) {
                        mFragmentCallBack.jump(LoginFragment.class, null);
                    }
                    if (code == 6001) {
                        ToastUitl.ToastMessage(mActivity, "获取loginToken失败");
                    } else if (code == 6004) {
                        ToastUitl.ToastMessage(mActivity, "正在登录中，稍后再试");
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onSingleClick(View view) {

    }

    @Override
    protected void onFastClick(View view) {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void showLoginSuccess() {
        // The login result is reported before the host activity is closed, and finish is skipped
        // if the fragment has no activity.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void selectRegisterMethod(int kind) {

    }

    @Override
    public void showRealNamePop(boolean isToastRealName) {
        // isToastRealName is not read here, and from_type 0 is passed to RealNameFragment.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showToast(String str) {

    }

    @Override
    public void showLoading(String str) {
        // The first dialog is kept and reused, because dismissLoading in this class never clears
        // the field. As a result, only the first message passed in is ever shown.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, str, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Errors from dismissing are printed and swallowed so they never reach the caller.
        try {
            if (dialog != null) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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
    public void showCodeCountdown() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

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
    public void showTitle(String title) {

    }
    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showLastAccount(String lastAccount, String lastPassword) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showBindPhonePop() {

    }
}
