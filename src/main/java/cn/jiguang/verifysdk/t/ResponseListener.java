/*
 * Forwards a JSON network result to SmsCodeManager.handleResponse with the AuthCallback given at
 * construction. The HTTP status code is dropped.
 */
package cn.jiguang.verifysdk.t;

import org.json.JSONObject;

import cn.jiguang.verifysdk.callback.AuthCallback;

class ResponseListener extends JsonListener {

    final SmsCodeManager manager;
    final AuthCallback callback;

    ResponseListener(SmsCodeManager manager, AuthCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, int statusCode, JSONObject json) {
        manager.handleResponse(success, json, callback);
    }

}
