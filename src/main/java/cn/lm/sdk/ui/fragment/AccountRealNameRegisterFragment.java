/*
 * Registration screen that collects a username, password, real name and ID number and passes them
 * to the login presenter as a type-4 real-name account registration. onAttach creates that
 * presenter. The username is always prefilled with a random value, the password only when the init
 * config asks for it, and the phone-register link is shown only when phone login is enabled. The
 * register button is debounced to one tap per second and asks for write-storage permission, but
 * the registration is sent whether or not access is granted. A successful result goes back through
 * the presenter and closes the host activity, and back falls through to LoginFragment when this is
 * the only fragment.
 */
package cn.lm.sdk.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.PermissionFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.Logger;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

public class AccountRealNameRegisterFragment extends BaseFragment implements LoginContract.View{

    private EditText userName;
    private EditText password;
    private EditText realName;
    private EditText idNumber;
    private Button  registerBtn;
    private Button  loginBtn;
    private TextView phoneRealNameRegister;
    private CheckBox acceptAgreement;
    private TextView agreement;
    private TextView help;

    /**
     * Filled only through setPresenter; the register request and showLoginSuccess both go through
     * it.
     */
    private LoginContract.Presenter mPresenter;

    /**
     * Time of the last register tap in milliseconds, used for the 1000 ms debounce in
     * onSingleClick.
     */
    private long currClickTime = 0; // 记录当前点击时间
    private long currClickTime2 = 0;


    public AccountRealNameRegisterFragment() {
    }

    public static AccountRealNameRegisterFragment getInstance() {
        AccountRealNameRegisterFragment fragment = new AccountRealNameRegisterFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The presenter is created on attach; this class holds a reference only once setPresenter
        // is called.
        new LoginPresenter(this).start();

    }

    @Override
    protected void findViewById() {
        userName = (EditText) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_account_name_username"));
        password = (EditText) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_account_password"));
        realName = (EditText) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name"));
        idNumber = (EditText) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_id_number"));
        registerBtn = (Button) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_account_register"));
        loginBtn = (Button) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_account_login"));
        phoneRealNameRegister = (TextView) findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_account_phone_register"));
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_real_name_account");
    }

    @Override
    protected void processLogic() {
        userName.setTransformationMethod(new AllCapTransformationMethod());
        // A fresh random username is written each time processLogic runs, replacing whatever the
        // field held.
        String userNameStr = Utils.getRandomUserNameOrPassword();
        userName.setText(userNameStr);
        // Random password only when getRegAutoPwdCfg() is 1; with no init result or any other
        // value the field keeps what the layout gives it.
        if (CallbackResultService.initResult != null &&
                CallbackResultService.initResult.getRegAutoPwdCfg() ==1){
            String pwdStr = Utils.getRandomUserNameOrPassword();
            password.setText(pwdStr);
        }
        // The phone register link is made visible only here, so when this check fails its
        // visibility is whatever the layout declares.
        if (CallbackResultService.initResult != null &&
                CallbackResultService.initResult.getPhoneLoginCfg() == 1){
            phoneRealNameRegister.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        phoneRealNameRegister.setOnClickListener(this);
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if (registerBtn == v){
            long mCurrClickTime = System.currentTimeMillis();
            // Dropped taps still move the timer, so a run of taps each under 1000 ms apart keeps
            // registration blocked until the user pauses.
            if (mCurrClickTime - currClickTime < 1000) {
                currClickTime = mCurrClickTime;
                return;
            }
            currClickTime = mCurrClickTime;

            // Both permission outcomes send the same request: type 4, the raw username and
            // password, the trimmed real name and ID number, and true as the last flag.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionFragment.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    mPresenter.accountRealNameRegister(4,
                            userName.getText().toString(),password.getText().toString(),
                            realName.getText().toString().trim(),idNumber.getText().toString().trim(),
                            true);
                }

                @Override
                public void onPermissionDenied() {
                    mPresenter.accountRealNameRegister(4,
                            userName.getText().toString(),password.getText().toString(),
                            realName.getText().toString().trim(),idNumber.getText().toString().trim(),
                            true);
                }
            });
        }else{
            if (loginBtn == v){
                // Event 1 is logged before the account login screen opens; event 4 is logged
                // before the phone real-name register screen opens.
                LoginActivity.recordLog(mActivity, 1);
                mFragmentCallBack.jump(AccountLoginFragment.class,null);
            }else{
                if (phoneRealNameRegister==v){
                    LoginActivity.recordLog(mActivity, 4);
                    mFragmentCallBack.jump(PhoneRealNameRegisterFragment.class,null);
                }
            }
        }
    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter, then finishes the host activity only if the
        // fragment is still attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void showLoginNotice() {

    }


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
            // Clearing the reference in finally makes the next showLoading build a new dialog even
            // if dismiss threw.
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
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {
        try {
            // The file name is the current time in whole seconds; for example 1234567 ms gives
            // "1234". Any failure in the capture or the save is printed and swallowed.
            long timeStamp = System.currentTimeMillis() / 1000;

            Bitmap screenBitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, timeStamp + "", screenBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
         // With no activity or no fragment list, the fragment finishes itself and reports the
         // press as handled.
         if (mActivity == null || mActivity.getSupportFragmentManager().getFragments()==null){
             finishFragment();
             return true;
         }
         int count = mActivity.getSupportFragmentManager().getFragments().size();
         Logger.d("size==" + count);
        // With at most one fragment in the support manager, back jumps to LoginFragment; with
        // more, BaseFragment decides.
        if (count <= 1){
            mFragmentCallBack.jump(LoginFragment.class, null);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void setLoginEnabled(boolean boo) {

    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showRealNamePop(boolean isPhoneReal) {

    }

    @Override
    public void showCodeCountdown() {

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
    public void hidePopwindow() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }
}
