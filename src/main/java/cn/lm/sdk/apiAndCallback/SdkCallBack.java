package cn.lm.sdk.apiAndCallback;

/**
 * Result of a platform call, with its code and message.
 */
public interface SdkCallBack {

    /**
     * code and msg are reported as the platform answered them.
     */
    void callback(int code, String msg);
}
