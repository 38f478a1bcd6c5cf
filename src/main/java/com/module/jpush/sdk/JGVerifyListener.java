package com.module.jpush.sdk;

/**
 * Results of the one-click phone login: onResult with a code (7000 pre-login done, 6000 token
 * given with the token as content) and the operator, onEvent for login page events (1 closed,
 * 8 login button), onClicked for the page's other-login link.
 */
public interface JGVerifyListener {

    void onResult(int code, String content, String operator);

    void onEvent(int code, String event);

    /**
     * isChecked is the agreement box state at the moment of the click.
     */
    void onClicked(boolean isChecked);
}
