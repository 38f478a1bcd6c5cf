package cn.jiguang.verifysdk;

import cn.jiguang.verifysdk.core.ResultCallback;

/** The open login page, told by its helper to close; the callback hears once it has. */
public interface AuthListener {
    /**
     * The page finishes whatever success holds, then answers the callback with code 0.
     */
    void onAuthResult(boolean success, ResultCallback<String> callback);
}
