package com.evtalix.sdk.cache.funHttp.fun.response;

import java.util.List;
import java.util.Map;

/**
 * What the server answered: status, headers and the whole body.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, List<String>> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
