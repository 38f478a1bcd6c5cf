/*
 * Receives the carrier's auth outcome: code, token, message and phone, or failure.
 */
package cn.jiguang.verifysdk.w;

public interface CtAuthListener {
    void onSuccess(int code, String token, String msg, String phone);

    void onFailure(int code, String msg);
}
