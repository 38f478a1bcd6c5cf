/*
 * A code with a typed result; the login page sends 0 with a text.
 */
package cn.jiguang.verifysdk.core;

public interface ResultCallback<T> {
    void onResult(int code, T result);
}
