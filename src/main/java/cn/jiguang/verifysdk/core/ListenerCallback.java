package cn.jiguang.verifysdk.core;

/** Events of the login page: 1 closed, 2 shown, 6 and 7 agreement box checked and unchecked, 8 login clicked. */
public interface ListenerCallback {
    /**
     * msg is a short text for the same event, such as "checkbox checked.".
     */
    void onEvent(int code, String msg);
}
