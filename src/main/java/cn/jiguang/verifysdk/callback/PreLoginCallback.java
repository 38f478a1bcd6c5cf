/*
 * Receives a code, its content text and any further results as varargs.
 */
package cn.jiguang.verifysdk.callback;

public interface PreLoginCallback {
    void onResult(int code, String content, Object... openIdResult);
}
