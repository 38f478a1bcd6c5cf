package cn.lm.sdk.http;

/**
 * Told on the main thread when a request could not be made or was answered with an error status.
 */
public interface ResponseErrorListener {

    /**
     * error is whatever the request threw, and this is never called when the request succeeds.
     */
    void onErrorResponse(Exception error);
}
