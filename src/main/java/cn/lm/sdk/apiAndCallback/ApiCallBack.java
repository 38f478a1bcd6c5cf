package cn.lm.sdk.apiAndCallback;

/**
 * Listener handed to ApiClient.login together with the request.
 */
public interface ApiCallBack {
}
