package cn.lm.sdk.apiAndCallback;

/**
 * Result of a payment: code 0 paid, 1 failed; msg is the page's result JSON or the reason.
 */
public interface ChargeCallback {

    /**
     * Any code other than 0 is a failure, and the caller must not treat it as paid.
     */
    void callback(int code, String msg);
}
