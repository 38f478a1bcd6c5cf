/*
 * Reports an SMS code request: uuid on success, else code and message.
 */
package cn.jiguang.verifysdk.smscallback;

public interface SmsCodeCallback {
    void onSuccess(String uuid);

    void onFailure(int code, String msg);
}
