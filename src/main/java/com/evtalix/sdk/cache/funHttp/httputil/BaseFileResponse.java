package com.evtalix.sdk.cache.funHttp.httputil;

import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.utils.Logger;

import java.io.IOException;

/**
 * Adapts file download callbacks: a response runs onSuccess then onComplete, a connection error
 * onFail then onComplete; onMessage is never called from this class.
 */
public abstract class BaseFileResponse implements HttpResponse.Listener<FileResponse> {
    @Override
    public void onResponse(FileResponse response) {
        onSuccess(response);
        onComplete();
    }

    /**
     * 当接收到服务器返回的错误代码的时候
     *
     * @param message 错误信息，做调试用，不对用户展示这个信息
     */
    public abstract void onFail(String message);

    /**
     * 服务器返回提示信息
     */
    public abstract void onMessage(String message);

    /**
     * 当接收到服务器成功的返回状态的时候
     */
    public abstract void onSuccess(FileResponse response);

    /**
     * 请求完成的回调
     */
    public abstract void onComplete();

    @Override
    public void onStart() {

    }

    @Override
    public void onError(IOException e) {
        Logger.d("file 无法连接服务器，请切换网络重试:"+e.getMessage());
        onFail(e.getMessage());
        onComplete();
    }

    @Override
    public void onFinish() {

    }
}
