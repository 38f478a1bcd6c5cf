/*
 * Wraps one app listener together with a tag naming its callback type, and casts to that type when
 * a result arrives. VERIFYLISTENER and PRELOGINLISTENERBASE receive code, content and operator.
 * REQUESTCALLBACK, the default branch, receives only code and content.
 */
package cn.jiguang.verifysdk.listener;

import cn.jiguang.verifysdk.callback.PreLoginCallback;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.ResultCallback;

/** Hands a call's result to the app's listener in the form that listener takes; a null listener hears nothing. */
public class ListenerWrapper<T> {
    public enum ListenerType {PRELOGINLISTENERBASE, VERIFYLISTENER, REQUESTCALLBACK}

    private final T listener;
    private final ListenerType type;

    public ListenerWrapper(T listener, ListenerType type) {
        this.listener = listener;
        this.type = type;
    }

    public void onResult(int code, String content) {
        // A two-argument result reports an empty operator.
        onResult(code, content, "");
    }

    @SuppressWarnings("unchecked")
    public void onResult(int code, String content, String operator) {
        if (listener == null) {
            return;
        }
        // The tag must match the listener's real class. A mismatch surfaces as a
        // ClassCastException when a result is delivered, not at construction.
        switch (type) {
            case VERIFYLISTENER:
                ((LoginResultCallback) listener).onResult(code, content, operator);
                break;
            case PRELOGINLISTENERBASE:
                ((PreLoginCallback) listener).onResult(code, content, operator);
                break;
            default:
                ((ResultCallback<String>) listener).onResult(code, content);
        }
    }

    public void onLoginResult(int code, String content, String operator) {
        onResult(code, content, operator);
    }

    public void onPreLoginResult(int code, String content, String operator, String maskedNumber) {
        // Only a pre-login listener receives the masked number; every other type gets the
        // three-value result without it.
        if (listener != null && type == ListenerType.PRELOGINLISTENERBASE) {
            ((PreLoginCallback) listener).onResult(code, content, operator, maskedNumber);
        } else {
            onResult(code, content, operator);
        }
    }
}
