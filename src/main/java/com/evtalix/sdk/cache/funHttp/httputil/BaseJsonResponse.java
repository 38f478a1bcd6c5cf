package com.evtalix.sdk.cache.funHttp.httputil;

import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.utils.Logger;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Expects a JSON envelope with "state", "data", "code" and "message"; state 1 means success.
 */
public abstract class BaseJsonResponse implements HttpResponse.Listener<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        // A missing or non-numeric "state" reads as 0 and takes the failure branch.
        int state = response.optInt("state");
        if (state == 1) {
            try {

                // Parses "data" to decide whether to call the object or array overload; a missing
                // or unparsable "data" throws and is reported through onFail.
                Object json = new JSONTokener(response.getString("data")).nextValue();
                // Scalar data such as a string or number matches neither branch and produces no
                // success callback.
                if (json instanceof JSONObject) {
                    onSuccess(response.optJSONObject("data"));

                } else if (json instanceof JSONArray) {
                    JSONArray array = (JSONArray) json;
                    onSuccess(array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFail(response);
            }


        } else {

            int code = response.optInt("code");
            onFail(response);
            // 991 不提示信息
            if (code != 991) {
                onMessage(response.optString("message"));
            }
        }
        // Runs after both success and failure, including after a parse exception; onError
        // completes on its own.
        onComplete();
    }

    /**
     * 当接收到服务器返回的错误代码的时候
     *
     * @param response 错误信息，做调试用，不对用户展示这个信息
     */
    public abstract void onFail(JSONObject response);

    /**
     * 服务器返回提示信息
     */
    public abstract void onMessage(String message);

    /**
     * 当接收到服务器成功的返回状态的时候，data 为对象的回调
     */
    public abstract void onSuccess(JSONObject data);

    /**
     * 当接收到服务器成功的返回状态的时候，data 为数组的回调
     */
    public abstract void onSuccess(JSONArray data);

    /**
     * 请求完成的回调
     */
    public abstract void onComplete();

    @Override
    public void onStart() {

    }

    @Override
    public void onError(IOException e) {
        // Network errors are logged and complete the request; onFail is kept for server answers.
        Logger.d("无法连接服务器，请切换网络重试:"+e.getMessage());
        onComplete();
    }

    @Override
    public void onFinish() {

    }
}
