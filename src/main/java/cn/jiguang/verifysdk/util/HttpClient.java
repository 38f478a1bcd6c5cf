/*
 * Builds an HttpURLConnection from an HttpRequest's URL, network, timeouts and headers, and posts
 * a body when one is given. It then reads the status and the whole body as UTF-8 into an
 * HttpResponse. An exception anywhere is logged and answered with status -1. The connection is
 * disconnected in every case.
 */
package cn.jiguang.verifysdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Sends a request and reads the whole answer, whatever its status; failures give status -1. */
public class HttpClient {

    /**
     * With no body, the connection keeps HttpURLConnection's default method, GET.
     */
    public static HttpResponse execute(HttpRequest request) {
        return execute(request, null, null);
    }

    /** GET without a body, POST with one; the charset, when given, encodes the body. */
    public static HttpResponse execute(HttpRequest request, String body, String charset) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.url);
            // Opening through a given Network binds the socket to it, for example cellular while
            // Wi-Fi is the default route.
            conn = (HttpURLConnection) (request.network != null ? request.network.openConnection(url) : url.openConnection());
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    // Without a charset, getBytes uses the platform default.
                    out.write(charset == null ? body.getBytes() : body.getBytes(charset));
                }
            }
            int status = conn.getResponseCode();
            // For statuses of 400 and up the body is in the error stream, and getInputStream would
            // throw. getErrorStream can return null, which leaves the body empty.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                // Reads 4 KB at a time into memory until read stops returning bytes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                in.close();
            }
            return new HttpResponse(status, data.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            Logger.warn("HttpClient", "request " + request.url + " failed: " + e);
            // String.valueOf turns a null exception message into the text "null", so the body is
            // never null.
            return new HttpResponse(-1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
