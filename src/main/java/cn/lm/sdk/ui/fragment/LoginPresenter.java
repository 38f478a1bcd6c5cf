/*
 * Each login or register method builds a request URL through ApiClient and hands it to submit.
 * submit posts the request and passes the answer, with the caller's type number, to onLoginAnswer.
 * onLoginAnswer decrypts and saves a successful answer, then picks the page's next step in a fixed
 * order: real-name first, then bind phone, then success. getCode stores codeSign and codeTimeout,
 * which phone login and phone register send back, so a code must first be requested on the same
 * presenter.
 */
package cn.lm.sdk.ui.fragment;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;

/**
 * The login rules: asks the platform with what the user typed, keeps the account it answers
 * with and tells the page what comes next: the real-name step, the bind-phone step, or success.
 */
public class LoginPresenter implements LoginContract.Presenter {

    /**
     * The type of the one-click phone login, which onLoginAnswer counts with 0, 2 and 6 as a login
     * rather than a register.
     */
    static final int TYPE_PHONE_AUTH = 7;
    private final LoginContract.View mView;
    private String codeSign = "";
    private String codeTimeout = "";

    public LoginPresenter(LoginContract.View view) {
        this.mView = view;
        // The page receives this presenter as soon as the presenter is built.
        view.setPresenter(this);
    }

    private static ApiClient api() {
        return ApiClient.getInstance(SdkCenterManger.getInstance().getContext());
    }

    /** Shows the login notice when the platform has one. */
    @Override
    public void start() {
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
            mView.showLoginNotice();
        }
    }

    /** Tells the game of the logged-in account. */
    public static void reportLoginSuccess() {
        Session session = CallbackResultService.mSession;
        // Marks the login even with no session or no callback. The game is called, with result
        // code 0, only when both exist.
        CallbackResultService.isLogin = true;
        if (session != null && CallbackResultService.loginCallBack != null) {
            CallbackResultService.loginCallBack.callback(0, session.sessionId, session.timestamp, session.sign, "登录成功",
                    session.age, session.realNameStatus, session.isVisitor);
        }
    }

    @Override
    public void callBackLoginResult() {
        reportLoginSuccess();
    }

    @Override
    public void login(int type, String account, String password) {
        submit(type, api().login(account, password), true);
    }

    @Override
    public void phoneLogin(int type, String phone, String code) {
        submit(type, api().login(phone, code, codeSign, codeTimeout), true);
    }

    @Override
    public void phoneLoginAuth(String loginToken, String operator) {
        submit(TYPE_PHONE_AUTH, api().phoneLoginAuth("2", loginToken, operator), true);
    }

    @Override
    public void accoutRegister(int pos, int auto, String account, String password, boolean showLoading) {
        // auto 1 gives type 1, which onLoginAnswer treats as a register and answers with the
        // screenshot step. Any other auto gives type 0 and is handled like a login.
        submit(auto == 1 ? 1 : 0, api().register(account, password, auto), showLoading);
    }

    @Override
    public void accountRealNameRegister(int type, String account, String password, String realName, String idNumber, boolean showLoading) {
        submit(type, api().registerRealName(account, password, realName, idNumber), showLoading);
    }

    @Override
    public void phoneRegister(int type, String phone, String code, boolean showLoading) {
        submit(type, api().register(phone, code, codeSign, codeTimeout), showLoading);
    }

    @Override
    public void phoneRealNameRegister(int type, String phone, String code, String realName, String idNumber, boolean showLoading) {
        submit(type, api().registerRealName(phone, code, codeSign, codeTimeout, realName, idNumber), showLoading);
    }

    /** Asks the platform to send a code; its sign and timeout go with the code later. */
    @Override
    public void getCode(int pos, String phone) {
        post(api().sendCode(pos, phone), new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The answer's code field is not checked here. When the decrypted result does
                    // not parse as JSON, the answer's msg is shown instead.
                    JSONObject data = new JSONObject(api().decryptResponseResult(response));
                    codeSign = data.optString("code_sign");
                    codeTimeout = data.optString("code_timeout");
                    mView.showCodeCountdown();
                    mView.showToast("验证码已发送");
                } catch (JSONException e) {
                    mView.showToast(message(response));
                }
            }
        });
    }

    /** Sends a login or register request; a register answer's type is not 0, 2, 6 or 7. */
    private void submit(final int type, String url, boolean showLoading) {
        if (showLoading) {
            mView.showLoading("请稍候...");
        }
        post(url, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed on every answer, whether or not a loader was shown, before the result
                // is read.
                mView.dismissLoading();
                onLoginAnswer(type, response);
            }
        });
    }

    private void post(String url, ResponseListener<String> listener) {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url, listener, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Network failures of getCode and submit both land here, and dismissing also
                // clears a loader shown by submit.
                mView.dismissLoading();
                mView.showToast("网络异常，请稍后重试");
            }
        });
    }

    private static String message(String response) {
        try {
            // Falls back to the generic failure text both when msg is absent and when the answer
            // is not JSON.
            return new JSONObject(response).optString("msg", "请求失败");
        } catch (JSONException e) {
            return "请求失败";
        }
    }

    private void onLoginAnswer(int type, String response) {
        String data;
        try {
            // An answer whose code is not 0, or that lacks a code, stops here with the platform's
            // message.
            if (new JSONObject(response).optInt("code", -1) != 0) {
                mView.showToast(message(response));
                return;
            }
            data = api().decryptResponseResult(response);
            // The shared session is read only after saveData(type, data) has run on the decrypted
            // answer.
            api().saveData(type, data);
            JSONObject json = new JSONObject(data);
            Session session = CallbackResultService.mSession;
            // Example: type 1 from a quick register gives register true and the screenshot step.
            // Type 6, the saved account's automatic login, gives false.
            boolean register = type != 0 && type != 2 && type != 6 && type != TYPE_PHONE_AUTH;
            if (register) {
                mView.showScreenShotSucc();
            }
            // Real-name comes first: with loginRealNameCfg 1 and realNameStatus 0, the real-name
            // pop shows even when bind_phone_cfg is 1 and no phone is set. Bind phone shows only
            // when bind_phone_cfg is 1 and the session's mobile is null or empty.
            if (session.loginRealNameCfg == 1 && session.realNameStatus != 1) {
                mView.showRealNamePop(false);
            } else if (json.optInt("bind_phone_cfg") == 1 && TextUtils.isEmpty(session.mobile)) {
                mView.showBindPhonePop();
            } else {
                mView.showLoginSuccess();
            }
        } catch (JSONException e) {
            // Covers both an answer that is not JSON and a decrypted result that is not JSON.
            mView.showToast(message(response));
        }
    }
}
