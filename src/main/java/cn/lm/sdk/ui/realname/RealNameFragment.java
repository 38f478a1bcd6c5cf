/*
 * On submit, sends the trimmed name and id number with the session id to the platform's real-name
 * request. A successful answer writes the returned real-name status and age onto the shared
 * session. fromPage, read from the arguments, decides whether the login is then reported to the
 * game. The page closes on success either way, and stays open with a toast on any failure.
 */
package cn.lm.sdk.ui.realname;

import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.LoginPresenter;
import cn.lm.sdk.util.ToastUitl;

/**
 * The real-name step: name and id number for the logged-in account. Done after login, the login
 * then reaches the game; opened from the payment check ("from_page" charage), the page just closes.
 */
public class RealNameFragment extends BaseFragment {

    private EditText name;
    private EditText idNumber;
    private View submit;
    private String fromPage;

    @Override
    protected void getExtraParams() {
        // No arguments, or no from_page key, gives an empty string, which the click handler treats
        // as the login flow.
        fromPage = getArguments() == null ? "" : getArguments().getString("from_page", "");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_real_name");
    }

    @Override
    protected void findViewById() {
        name = (EditText) findViewById("pb_real_name_name");
        idNumber = (EditText) findViewById("pb_real_name_id_number");
        submit = findViewById("pb_real_name_submit");
    }

    @Override
    protected void setListener() {
        submit.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onFastClick(View v) {
    }

    @Override
    protected void onSingleClick(View v) {
        String realName = name.getText().toString().trim();
        String id = idNumber.getText().toString().trim();
        // Reads mSession directly, so a logged-in session must already exist.
        String url = ApiClient.getInstance(mActivity).addRealName(1, CallbackResultService.mSession.sessionId, realName, id, "0");
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject top = new JSONObject(response);
                    // A code other than 0, or no code, shows the platform's msg and keeps the page
                    // open for another try.
                    if (top.optInt("code", -1) != 0) {
                        ToastUitl.ToastMessage(mActivity, top.optString("msg"));
                        return;
                    }
                    JSONObject data = new JSONObject(ApiClient.getInstance(mActivity).decryptResponseResult(response));
                    // A field missing from the answer reads as 0 through optInt.
                    CallbackResultService.mSession.realNameStatus = data.optInt("real_name_status");
                    CallbackResultService.mSession.age = data.optInt("age");
                } catch (JSONException e) {
                    ToastUitl.ToastMessage(mActivity, "认证失败");
                    return;
                }
                // Example: opened with from_page "charage", a success updates the session and
                // closes without calling the game's login callback. Opened with no from_page, it
                // reports the login first.
                if (!"charage".equals(fromPage)) {
                    LoginPresenter.reportLoginSuccess();
                }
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
