package cn.jiguang.verifysdk.callback;

/** Told when an init step ends; code 1 is success. */
public interface AuthFactory {
    /**
     * Any code other than 1 means the step failed.
     */
    void onComplete(int code);
}
