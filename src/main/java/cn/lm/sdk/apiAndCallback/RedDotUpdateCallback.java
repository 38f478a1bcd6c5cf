package cn.lm.sdk.apiAndCallback;

/**
 * Whether the floating ball has news (a red dot) or a package update to show.
 */
public interface RedDotUpdateCallback {

    /**
     * The two flags are independent, and both may be true at once.
     */
    void onFinish(boolean hasRedDot, boolean hasUpdate);
}
