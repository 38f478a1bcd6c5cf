package cn.lm.sdk.http;

/**
 * The body of a successful answer, told on the main thread.
 */
public interface ResponseListener<T> {

    /**
     * response is the raw body text, and parsing it is left to the listener.
     */
    void onResponse(T response);
}
