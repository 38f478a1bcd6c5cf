package cn.jiguang.verifysdk.cuauth;

/** How one China Unicom request reports: the codes for success and failure, and its log lines. */
interface AccessCallback {
    void onSuccess(String result);

    int successCode();

    int failureCode();

    void onError(Exception e);

    /**
     * Runs first, before the answer is parsed.
     */
    void onStart();
}
