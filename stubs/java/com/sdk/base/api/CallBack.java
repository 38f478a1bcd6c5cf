// Stand-in for the second China Unicom login SDK's callback.
package com.sdk.base.api;

public interface CallBack<T> {

    void onSuccess(int code, String msg, int status, T response, String seq);

    void onFailed(int code, int status, String msg, String seq);
}
