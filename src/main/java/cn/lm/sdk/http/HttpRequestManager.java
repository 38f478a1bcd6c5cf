package cn.lm.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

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

    private static final HttpRequestManager instance = new HttpRequestManager();
    private static final int TIMEOUT = 15000;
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
                    final String body = request(method, url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onResponse(body);
                        }
                    });
                } catch (final Exception e) {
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

    private static String request(EMETHOD method, String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (method == EMETHOD.POST) {
                StringBuilder form = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) buf.write(b, 0, n);
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
