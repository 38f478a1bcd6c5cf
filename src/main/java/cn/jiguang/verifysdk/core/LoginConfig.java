/*
 * Settings for one login call. The page closes itself after login unless autoDismiss is set false.
 * It holds an optional page event listener and a timeout that starts at 10000.
 */
package cn.jiguang.verifysdk.core;

public class LoginConfig {
    private boolean autoDismiss = true;
    private ListenerCallback pageListener;
    private int timeout = 10000;

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public ListenerCallback getPageListener() {
        return pageListener;
    }

    public void setPageListener(ListenerCallback pageListener) {
        this.pageListener = pageListener;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
