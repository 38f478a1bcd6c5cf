package cn.lm.sdk.ui.fragment;

/**
 * The login pages (View) and the login rules behind them (Presenter).
 */
public interface LoginContract {

    /**
     * Implemented by the login pages; LoginPresenter calls these from its request answers.
     */
    interface View {
        void setPresenter(Presenter presenter);

        void showLoginSwitch(int viewId);

        void setLoginEnabled(boolean isEnable);

        void showTitle(String title);

        void showLastAccount(String userName, String password);

        void showHistoryAccount(String userName, String password);

        void showLoginSuccess();

        void showLoading(String message);

        void dismissLoading();

        void showToast(String msg);

        void showForgetPop();

        void showPopLoading();

        void hidePopwindow();

        void setLoginSwitchLimit(boolean isLimit);

        void showFastRegisterAccount(String[] userPwds);

        void selectRegisterMethod(int method);

        boolean agreementIsChecked();

        /** Whether the page takes its own screenshot of a new account. */
        default boolean screenshot() {
            return false;
        }

        /**
         * Called after every answer that onLoginAnswer counts as a register, before the real-name
         * or bind-phone step.
         */
        void showScreenShotSucc();

        /**
         * LoginPresenter passes false on the login path.
         */
        void showRealNamePop(boolean isClose);

        void showPhoneEmpty();

        /**
         * Shown when the answer's bind_phone_cfg is 1 and the account has no phone.
         */
        void showBindPhonePop();

        void showLoginNotice();

        /**
         * Called once the code's sign and timeout have been kept.
         */
        void showCodeCountdown();

        void completeBindPhone();

        void completeRealName();
    }

    interface Presenter {
        void start();

        /** type 0 account login, 6 automatic login of the saved account. */
        void login(int type, String account, String password);

        /**
         * type goes with the answer; 2 is counted as a login, any other value not 0, 6 or 7 as a
         * register.
         */
        void phoneLogin(int type, String phone, String code);

        /**
         * Always submitted as type 7, which counts as a login.
         */
        void phoneLoginAuth(String loginToken, String operator);

        /** pos of the code request: 1 login, 2 register, 3 bind phone. */
        void getCode(int pos, String phone);

        /** auto 1 for a generated (quick) account, 0 for one the user chose. */
        void accoutRegister(int pos, int auto, String account, String password, boolean showLoading);

        void accountRealNameRegister(int type, String account, String password, String realName, String idNumber, boolean showLoading);

        void phoneRegister(int type, String phone, String code, boolean showLoading);

        void phoneRealNameRegister(int type, String phone, String code, String realName, String idNumber, boolean showLoading);

        void callBackLoginResult();
    }
}
