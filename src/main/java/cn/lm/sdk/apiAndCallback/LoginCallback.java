package cn.lm.sdk.apiAndCallback;

/**
 * Result of a login: code 0 with the platform user, or 1 with the reason in msg.
 */
public interface LoginCallback {

    /**
     * The eight values are positional, so callers and implementers must keep this order in step.
     */
    void callback(int code, String userId, String timer, String sign, String msg, int age, int isAdult, int isVisitors);
}
