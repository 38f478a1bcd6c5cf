/*
 * Sends one HTTP request per call and returns the body as UTF-8 text. request throws on a
 * connection failure or a non-2xx status, the two-argument post turns any failure into "", and the
 * typed post parses that text with GsonUtil. Each call opens its own connection and disconnects it
 * on every path.
 */
package fusion.lm.communal.urlRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import fusion.lm.communal.utils.various.GsonUtil;

/**
 * Requests over HttpURLConnection; a POST sends its parameters form-encoded.
 */
public class HttpRequest {

    /**
     * Milliseconds, used for both connecting and reading, so a stalled server can hold the calling
     * thread for up to 15 s at each stage.
     */
    private static final int TIMEOUT = 15000;

    /**
     * The body of a 2xx answer; an IOException for another status or a failed connection.
     */
    public static String request(boolean post, String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only a POST uses params; a GET sends the URL alone.
            if (post) {
                // Builds key=value pairs joined by '&', each side URL-encoded as UTF-8, and a null
                // value is sent as empty. For example {a:"1", b:null} becomes "a=1&b=", in the
                // map's iteration order.
                StringBuilder body = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (body.length() > 0) body.append('&');
                        body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone yet, so the status is checked
            // before any body is read; 204 passes, while 304 or 404 throws.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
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

    /** The answer's body, or "" when there is none. */
    public static String post(String url, Map<String, String> params) {
        try {
            return request(true, url, params);
        } catch (Exception e) {
            return "";
        }
    }

    /** The answer parsed as JSON into the class; null when there is none. */
    public static <T> T post(String url, Map<String, String> params, Class<T> cls) {
        return GsonUtil.GsonToBean(post(url, params), cls);
    }
}
