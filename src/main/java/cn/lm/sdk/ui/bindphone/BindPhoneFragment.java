/*
 * Collects a phone number and a code, and sends one of two requests from the same click handler. A
 * send-code request uses pos 3, and its answer fills codeSign and codeTimeout. A bind request
 * carries those two values back with the typed code. A successful bind stores the number on the
 * shared session and in the local account database, then reports the login to the game and closes
 * the page. Skip does those last two steps without any request.
 */
package cn.lm.sdk.ui.bindphone;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.LoginPresenter;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.ToastUitl;

/**
 * The bind-phone step after login: a code to the phone, then the phone is bound to the account.
 * Binding or skipping lets the login reach the game.
 */
public class BindPhoneFragment extends BaseFragment {

    private EditText phone;
    private EditText code;
    private TextView getCode;
    private View bind;
    private View skip;
    /**
     * Filled only by a successful send-code answer and sent with the bind request, so a code has
     * to be requested on this page before binding.
     */
    private String codeSign = "";
    private String codeTimeout = "";

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_bind_phone");
    }

    @Override
    protected void findViewById() {
        phone = (EditText) findViewById("pb_bind_phone_number");
        code = (EditText) findViewById("pb_bind_phone_code");
        getCode = (TextView) findViewById("pb_bind_phone_get_code");
        bind = findViewById("pb_bind_phone_bind");
        skip = findViewById("pb_bind_phone_skip");
    }

    @Override
    protected void setListener() {
        getCode.setOnClickListener(this);
        bind.setOnClickListener(this);
        skip.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onFastClick(View v) {
    }

    @Override
    protected void onSingleClick(View v) {
        final String number = phone.getText().toString().trim();
        // Skip is checked before any request is built, so it reports the login without binding,
        // and the number read above goes unused.
        if (v == skip) {
            LoginPresenter.reportLoginSuccess();
            finishFragment();
            return;
        }
        final boolean send = v == getCode;
        ApiClient api = ApiClient.getInstance(mActivity);
        // Any clicked view other than skip and getCode is treated as the bind button.
        String url = send ? api.sendCode(3, number) : api.bindPhone(number, code.getText().toString().trim(), codeSign, codeTimeout);
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject top = new JSONObject(response);
                    // A missing code field reads as -1 and counts as a failure, so the platform's
                    // msg is shown and the page stays open.
                    if (top.optInt("code", -1) != 0) {
                        ToastUitl.ToastMessage(mActivity, top.optString("msg"));
                        return;
                    }
                    if (send) {
                        JSONObject data = new JSONObject(ApiClient.getInstance(mActivity).decryptResponseResult(response));
                        codeSign = data.optString("code_sign");
                        codeTimeout = data.optString("code_timeout");
                        // Each successful send starts a new 60-second countdown on the get-code
                        // button.
                        new CountDownTimerButton(getCode).start();
                        return;
                    }
                } catch (JSONException e) {
                    ToastUitl.ToastMessage(mActivity, "请求失败");
                    return;
                }
                // Reached only on a bind success, because the send path and every failure return
                // above. The session is changed before the database update, so the saved row
                // carries the new number.
                CallbackResultService.mSession.mobile = number;
                UserDataBase.getInstance(mActivity).update(CallbackResultService.mSession);
                LoginPresenter.reportLoginSuccess();
                finishFragment();
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                ToastUitl.ToastMessage(mActivity, "网络异常，请稍后重试");
            }
        });
    }
}
