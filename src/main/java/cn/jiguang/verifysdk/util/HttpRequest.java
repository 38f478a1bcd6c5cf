/*
 * Holds what HttpClient needs for one request: the URL, headers in insertion order, an optional
 * network, and timeouts in milliseconds (10 000 each by default). The fields are package-private
 * so HttpClient reads them directly.
 */
package cn.jiguang.verifysdk.util;

import android.net.Network;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    final String url;
    final Map<String, String> headers = new LinkedHashMap<>();
    Network network;
    int connectTimeout = 10000;
    int readTimeout = 10000;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setTimeout(int timeout) {
        connectTimeout = timeout;
        readTimeout = timeout;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public void setUserAgent(String userAgent) {
        headers.put("User-Agent", userAgent);
    }

    /**
     * Setting a name again replaces its value but keeps its first position. setUserAgent does the
     * same with "User-Agent".
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The network to send on; null sends on the default one. */
    public void setNetwork(Network network) {
        this.network = network;
    }
}
