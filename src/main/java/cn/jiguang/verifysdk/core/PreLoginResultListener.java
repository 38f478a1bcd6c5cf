/*
 * Receives a pre-login's result code and its content text.
 */
package cn.jiguang.verifysdk.core;

public interface PreLoginResultListener {
    void onResult(int code, String content);
}
