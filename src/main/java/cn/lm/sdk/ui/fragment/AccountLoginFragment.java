/*
 * Account-and-password login screen that works as the view half of a login contract. onAttach
 * builds a LoginPresenter around it, and the presenter handed back through setPresenter receives
 * the typed credentials once the login button passes a one-second debounce and a storage
 * permission request. Saved accounts are read from USER.DAT under FileUtil.INFO_DIR into a
 * drop-down list whose rows fill both text fields, and a current session, when present, prefills
 * them too. Other taps jump to the register, phone login or help screens. Presenter callbacks for
 * login success, bind-phone completion and real-name completion report the result and finish the
 * host activity.
 */
package cn.lm.sdk.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.adapter.SelectItemAdapter;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.entry.LoginNotice;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.PermissionFragment;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.bindphone.BindPhoneFragment;
import cn.lm.sdk.ui.floatView.FloatLogView;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.Logger;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.UserFileUtil;
import cn.lm.sdk.util.ViewClickTimes;

import java.util.ArrayList;

/**
 * Implements LoginContract.View, so presenter callbacks such as showLoginSuccess, showLoading or
 * showLoginNotice decide what this screen does; callbacks with empty bodies have no effect here.
 */
public class AccountLoginFragment extends BaseFragment implements LoginContract.View {
    /**
     * Inflated once in initPopuWindow; selectAccount wraps it in selectPopupWindow on first use
     * and returns early while it is still null.
     */
    private View                  selectView;
    /**
     * Stays null until the first arrow tap, when selectAccount builds it; after that the same
     * popup is shown and dismissed again and again.
     */
    private PopupWindow           selectPopupWindow;
    /**
     * Arrow that opens the saved-account list; its drawable switches between the up and down
     * arrows to mirror whether the popup is showing.
     */
    private ImageView             pullImage;
    private ImageView             pass_eye;
    /**
     * Anchor for the drop-down; its measured width also becomes the popup's width.
     */
    private RelativeLayout        userNameLayout;
    private TextView              phoneLogin;
    private TextView              forgetPassword;
    private EditText      password;
    private TextView      registerBtn;
    private EditText      userName;
    private Button        loginBtn;
    /**
     * Assigned only in setPresenter; every login request and result callback goes through it.
     */
    private LoginContract.Presenter mPresenter;
    /**
     * Time of the last login tap in milliseconds, used by onSingleClick to drop taps that come
     * less than 1000 ms apart.
     */
    private long          currClickTime = 0; // 记录当前点击时间
    private ImageView     mLogoIv;
    private TextView      mLogoConfigTv;

    public AccountLoginFragment() {
    }


    public static AccountLoginFragment newInstance() {
        return new AccountLoginFragment();
    }

    @Override
    protected void findViewById() {
        userName = (EditText) findViewById("pb_login_account_username");
        // A transformation method changes only how the text is drawn; getText, which feeds the
        // login call, still returns the characters as typed.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) findViewById("pb_login_account_password");
        userNameLayout = (RelativeLayout) findViewById("pb_login_account_username_layout");
        phoneLogin = (TextView) findViewById("tv_pb_login__phone_login");
        forgetPassword = (TextView) findViewById("pb_login_account_help");
        loginBtn = (Button) findViewById("pb_login_account_login");
        // The view with this id acts as the register button here; its taps open one of the
        // registration screens.
        registerBtn = (TextView) findViewById("pb_login_account_forget_password");
        pass_eye = (ImageView) findViewById("pb_pass_eye");
        pullImage = (ImageView) findViewById("pb_login_account_select");
        mLogoConfigTv = (TextView) findViewById("pb_log_config_tv");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_account");
    }

    @Override
    protected void processLogic() {
        initPopuWindow(mActivity);
        // Prefill comes from the static session only when one exists; otherwise both fields keep
        // what the layout gives them.
        if (CallbackResultService.mSession != null) {
            userName.setText(CallbackResultService.mSession.userName);
            password.setText(CallbackResultService.mSession.password);
        }
    }

    @Override
    protected void setListener() {
        phoneLogin.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        pullImage.setOnClickListener(this);
        pass_eye.setOnClickListener(this);

        // The listener wired here turns on SDK debug mode and logging, then asks for write-storage
        // permission; the floating log view appears only if the permission is granted, and a
        // denial only shows a toast.
        ViewClickTimes.setClickTimes(mLogoConfigTv, 10, 2000,
                new ViewClickTimes.ViewClickListene() {
                    @Override
                    public void setOnClickListener() {
                        SdkCenterManger.getInstance().setDebuggable(true);
                        Logger.init(true);
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, new PermissionFragment.PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                FloatLogView.getInstance(SdkCenterManger.getInstance().getContext()).show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                toast("打开授权才能支持调用该模式...");
                            }
                        });
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is not stored here; mPresenter is filled only when setPresenter is called.
        new LoginPresenter(this).start();
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onFastClick(View view) {

    }

    /**
     * Dispatches by comparing the clicked view with each stored field by identity; a view that
     * matches none of them is ignored.
     */
    @Override
    protected void onSingleClick(View view) {
        if (loginBtn == view){
            long mCurrClickTime = System.currentTimeMillis();
            // A tap within 1000 ms of the previous one is dropped but still resets the timer. Taps
            // at 0, 600 and 1300 ms trigger only the first login, because 1300 - 600 = 700 is also
            // under the limit.
            if (mCurrClickTime - currClickTime < 1000) {
                currClickTime = mCurrClickTime;
                return;
            }
            currClickTime = mCurrClickTime;
            // Both listener branches call login with type 0 and the raw, untrimmed field text, so
            // the permission result only decides whether a warning toast follows.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, false, new PermissionFragment.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    mPresenter.login(0, userName.getText().toString(), password.getText().toString());
                }

                @Override
                public void onPermissionDenied() {
                    mPresenter.login(0, userName.getText().toString(), password.getText().toString());
                    // The long toast warns that the account and password cannot be saved without
                    // storage permission; the login call above has already been sent.
                    Toast.makeText(mActivity,"拒绝权限后，无法保存账号和密码，请您开启存储权限",Toast.LENGTH_LONG).show();
                }
            });
        }else{
            if (pullImage == view){
                selectAccount(mActivity);
            }else{
                if (registerBtn == view){
                    // getRegUiCfg() equal to 1 opens the real-name register form; any other value,
                    // or a missing init result, opens the plain register form. Both paths log
                    // event 2 first.
                    if (CallbackResultService.initResult != null &&
                            CallbackResultService.initResult.getRegUiCfg() ==1 ){
                        LoginActivity.recordLog(mActivity, 2);
                        mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
                    }else{
                        LoginActivity.recordLog(mActivity, 2);
                        mFragmentCallBack.jump(AccountRegisterFragment.class, null);
                    }
                }else{
                    if (pass_eye == view){
                        // isOpen true means the password is shown as plain text; each tap flips
                        // the flag and swaps the eye icon to match.
                        if (isOpen == true) {
                            pass_eye.setImageResource(ResourceUtil
                                    .getDrawableId(mActivity, "lmsdk_eye_close"));
                            isOpen = false;
                            password.setTransformationMethod(
                                    PasswordTransformationMethod.getInstance());
                        } else {
                            password.setTransformationMethod(
                                    HideReturnsTransformationMethod.getInstance());
                            pass_eye.setImageResource(ResourceUtil
                                    .getDrawableId(mActivity, "lmsdk_eye_open"));
                            isOpen = true;
                        }
                    }else{
                        if (forgetPassword == view){
                            LoginActivity.recordLog(mActivity, 5);
                            // A new help dialog is created on every tap; event 5 is logged before
                            // it opens.
                            HelpDialog dialog = new HelpDialog(mActivity);
                            dialog.show();
                        }else{
                            if (phoneLogin == view){
                                // 手机快速登录
                                if (CallbackResultService.isAutoPhoneLogin) {
                                    mFragmentCallBack.jump(PhoneLoginAuthFragment.class, null);
                                } else{
                                    mFragmentCallBack.jump(PhoneLoginFragment.class, null);
                                }
                                LoginActivity.recordLog(mActivity, 3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Password visibility state, read and flipped only by the eye button; it starts false, so the
     * first tap shows the password.
     */
    boolean isOpen = false;

    /**
     * Loads the saved accounts and binds them to a ListView inside selectView. The PopupWindow
     * itself is not built here, because selectAccount needs the measured width of userNameLayout.
     */
    private void initPopuWindow(final Activity activity) {
        final String path = FileUtil.INFO_DIR + "USER.DAT";
        Logger.d("fileName=" + path);
        // The same list object feeds the adapter and the click handler, so a row position maps
        // straight to its UserInfo.
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(path).getUsers();
        Logger.d("users=" + users);

        selectView = LayoutInflater.from(activity).inflate(ResourceUtil
                .getLayoutId(activity, "lmsdk_login_select"), null);
        ListView selectListView = (ListView) selectView.findViewById(ResourceUtil
                .getId(activity, "pb_login_select_list_view"));
        SelectItemAdapter selectItemAdapter = new SelectItemAdapter(activity, users);
        selectListView.setAdapter(selectItemAdapter);
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo userInfo = users.get(position);
                String username = userInfo.getUserName();
                String userpwd = userInfo.getUserPassword();
                userName.setText(username);
                password.setText(userpwd);
                // Dismissing after a pick fires the popup's dismiss listener, which resets the
                // arrow icon.
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });

    }


    /**
     * Toggles the saved-account drop-down. The first call builds a focusable popup as wide as the
     * anchor's current width, with a background and a dismiss listener that restores the down
     * arrow. Later calls only show or dismiss that same popup and switch the arrow icon to match.
     */
    public void selectAccount(Context context) {
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context,
                        "lmsdk_login_register_arrow_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context,
                        "lmsdk_login_register_arrow_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        } else {
            // Nothing can be shown until initPopuWindow has inflated the list view.
            if (selectView == null) {
                return;
            }
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);

            selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                    ResourceUtil.getDrawableId(context, "lmsdk_login_select_bg")));
            selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pullImage.setImageResource(ResourceUtil.getDrawableId(context,
                            "lmsdk_login_register_arrow_down"));
                }
            });
            pullImage.setImageResource(ResourceUtil.getDrawableId(context,
                    "lmsdk_login_register_arrow_up"));
            selectPopupWindow.showAsDropDown(userNameLayout);

        }
    }


    @Override
    public void setLoginEnabled(boolean boo) {

    }

    @Override
    public void showBindPhonePop() {
        mFragmentCallBack.jump(BindPhoneFragment.class, null);
    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showRealNamePop(boolean isPhoneReal) {
        // from_type 0 is the only extra passed; isPhoneReal is not forwarded.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginSuccess() {
        // The result goes out through the presenter before the host activity closes; the null
        // check skips finishing when the fragment is no longer attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void showFastRegisterAccount(String[] arg) {

    }

    @Override
    public void showLastAccount(String name, String pwd) {

    }

    @Override
    public void showHistoryAccount(String name, String pwd) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void setLoginSwitchLimit(boolean mSwitchLimit) {

    }


    @Override
    public void showLoginSwitch(int i) {

    }

    @Override
    public void showLoginNotice() {
        // Runs only when init returned a login notice. A view log is sent first with the notice id
        // and the session id, or "0" with no session. A dialog without a cancel option then
        // appears, and either confirming or closing it finishes the activity.
        if (CallbackResultService.initResult != null
                && CallbackResultService.initResult.getLoginNotice()!=null){
            ApiClient.getInstance(mActivity)
                    .sendNoticeLog(0,
                            CallbackResultService.initResult.getLoginNotice().getId(),
                            CallbackResultService.mSession!=null
                                    ?CallbackResultService.mSession.sessionId:"0");
            LoginNotice notice = CallbackResultService.initResult.getLoginNotice();
            TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(mActivity,
                    notice.getTitle(),
                    notice.getContent(), "好的, 我知道了");
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    mActivity.finish();
                }
            });
            tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public void completeBindPhone() {
        // Same exit path as showLoginSuccess, reached after phone binding completes.
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {
        // Same exit path again, reached after real-name verification completes.
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    /**
     * Progress dialog shared by showLoading and dismissLoading; dismissLoading resets it to null
     * every time it runs.
     */
    private Dialog dialog;

    @Override
    public void showLoading(String msg) {
        // An existing dialog is reused, so msg takes effect only when a new dialog is created.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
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
        } finally {
            // Clearing the reference in finally means the next showLoading builds a fresh dialog
            // even if dismiss threw.
            dialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUitl.ToastMessage(mActivity, msg);
    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back always leads to LoginFragment and returns true, so the press counts as handled.
        mFragmentCallBack.jump(LoginFragment.class, null);
        return true;
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showScreenShotSucc() {

    }
}
