package cn.jiguang.verifysdk.core;

/** The end of a login, token or pre-login call: its code, content (the token on success) and carrier. */
public interface LoginResultCallback {
    void onResult(int code, String content, String operator);

    /**
     * Only forwards, so overriding onResult is enough to hear results.
     */
    default void onLoginResult(int code, String content, String operator) {
        onResult(code, content, operator);
    }
}
