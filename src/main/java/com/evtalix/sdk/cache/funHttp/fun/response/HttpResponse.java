package com.evtalix.sdk.cache.funHttp.fun.response;

import java.io.IOException;

/**
 * The parsed result of a request, and the listener that is told of it.
 */
public class HttpResponse<T> {

    public final T result;

    public HttpResponse(T result) {
        this.result = result;
    }

    /**
     * Called on the main thread: onStart, then onResponse or onError, then onFinish.
     */
    public interface Listener<T> {
        void onStart();

        void onResponse(T response);

        void onError(IOException e);

        void onFinish();
    }
}
