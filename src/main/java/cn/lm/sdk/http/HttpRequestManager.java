/*
 * Runs each request on ThreadManager's executor through HttpRequest.request and then posts the
 * outcome to the main thread through one shared Handler, so listeners may touch views. Each
 * request tells at most one listener: the body listener on success, or the error listener for any
 * exception. The two shorter overloads fill in GET and no form parameters.
 */
package cn.lm.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import fusion.lm.communal.urlRequest.HttpRequest;
import fusion.lm.communal.utils.various.ThreadManager;

/**
 * Sends the account SDK's requests on a background thread and answers on the main thread. The
 * platform's parameters travel in the address; a POST sends the optional form parameters as its
 * body.
 */
public class HttpRequestManager {

    public enum EMETHOD {
        GET, POST
    }

    /**
     * A single shared instance, created when the class loads, so every caller uses the same
     * Handler.
     */
    private static final HttpRequestManager instance = new HttpRequestManager();
    /**
     * Bound to the main looper, so every post made from a worker thread runs on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpRequestManager getInstance() {
        return instance;
    }

    public void submitStringHttpRequest(String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        submitStringHttpRequest(EMETHOD.GET, url, null, listener, errorListener);
    }

    public void submitStringHttpRequest(EMETHOD method, String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        submitStringHttpRequest(method, url, null, listener, errorListener);
    }

    public void submitStringHttpRequest(final EMETHOD method, final String url, final Map<String, String> params,
                                        final ResponseListener<String> listener, final ResponseErrorListener errorListener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any method other than POST sends a GET. The call returns the body directly,
                    // so it holds this worker thread until the answer has arrived.
                    final String body = HttpRequest.request(method == EMETHOD.POST, url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null listener is allowed; the body is then dropped.
                            if (listener != null) listener.onResponse(body);
                        }
                    });
                } catch (final Exception e) {
                    // Every exception from the request ends up here and is handed to the error
                    // listener unchanged, on the main thread; a null error listener silently drops
                    // it.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) errorListener.onErrorResponse(e);
                        }
                    });
                }
            }
        });
    }
}
