package cn.lm.sdk.apiAndCallback;

/**
 * Told when the user centre finished a real-name check, with its result JSON.
 */
public interface CommonCallBack {

    /**
     * msg is passed on as the user centre gave it, with no parsing here.
     */
    void realNameOnFinish(String msg);
}
