/*
 * HttpClient's outcome, a status and body text that cannot change. Only this package can create
 * one.
 */
package cn.jiguang.verifysdk.util;

public class HttpResponse {
    private final int statusCode;
    private final String body;

    HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /** The HTTP status, or -1 when no answer came. */
    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse{statusCode=" + statusCode + ", body=" + body + '}';
    }
}
