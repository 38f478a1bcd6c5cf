package com.evtalix.sdk.cache.funHttp.fun;

import android.os.Handler;
import android.os.Looper;

import com.evtalix.sdk.cache.funHttp.fun.request.Request;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.NetworkResponse;
import com.evtalix.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a request on a background thread over HttpURLConnection and tells its listener on the main
 * thread.
 */
public class HttpImpl {

    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT = 15000;

    public static <T> void execute(final Request<T> request) {
        MAIN.post(request::sendStart);
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection conn = open(request);
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) != -1) buf.write(b, 0, n);
                    NetworkResponse response = new NetworkResponse(conn.getResponseCode(), buf.toByteArray(), conn.getHeaderFields());
                    deliver(request, request.parseNetworkResponse(response));
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                MAIN.post(() -> request.sendError(e));
            }
            MAIN.post(request::sendFinish);
        });
    }

    static <T> void deliver(Request<T> request, HttpResponse<T> parsed) throws IOException {
        if (parsed == null || parsed.result == null) {
            throw new IOException("unreadable answer from " + request.getUrl());
        }
        MAIN.post(() -> request.sendResponse(parsed.result));
    }

    /**
     * Connects with the request's method, headers and body; an answer outside 2xx is an error.
     */
    static HttpURLConnection open(Request<?> request) throws IOException {
        Logger.d(request.toString());
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setUseCaches(request.cacheControl().useCaches());
        for (Map.Entry<String, String> head : request.getHeads().entrySet()) {
            conn.setRequestProperty(head.getKey(), head.getValue());
        }
        byte[] body = request.getRequestBody();
        if (request.getRequestMethod() == Request.Method.POST) {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                if (body != null) out.write(body);
            }
        }
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " from " + request.getUrl());
        }
        return conn;
    }
}
