package cn.lm.sdk.apiAndCallback;

/**
 * Result of the account SDK's init: code 0 succeeded, 1 failed.
 */
public interface InitCallback {

    /**
     * Any code other than 0 means init failed, and msg then holds the reason.
     */
    void callback(int code, String msg);
}
