package cn.jiguang.verifysdk.channel;

import android.os.Bundle;

import cn.jiguang.verifysdk.callback.AuthCallback;

/**
 * One carrier channel: the app's credentials for it, and its number pre-fetch (7000/7001), token
 * (2000/2001) and login (6000/6001) requests, each answered through an AuthCallback.
 */
public interface CmAuthConstants {
    /** China Unicom's first channel. */
    String PRIMARY_CHANNEL = "CU";
    /**
     * Method names passed to invoke.
     */
    String IS_AUTH_ACTIVITY = "isAuthActivity";
    String CLOSE_AUTH_PAGE = "closeAuthPage";
    String HAS_ACTIVITY_RESOLVES = "hasActivityResolves";

    void prepareToken(String appId, String appKey, int timeout, Bundle extra);

    void getToken(AuthCallback callback);

    void prepareLogin(String appId, String appKey, int timeout, Bundle extra);

    void loginAuth(AuthCallback callback);

    /** Sets the token request's parameters, as prepareToken does. */
    default void getToken(String appId, String appKey, int timeout, Bundle extra) {
        prepareToken(appId, appKey, timeout, extra);
    }

    /** Starts the token request whose parameters were set, answering this callback. */
    default void setCallback(AuthCallback callback) {
        getToken(callback);
    }

    void preGetPhoneInfo(String appId, String appKey, int timeout, AuthCallback callback);

    /** A channel-specific request by name; channels without such requests answer null. */
    default Object invoke(String method, Object arg) {
        return null;
    }

    default boolean isInitialized() {
        // Channels that need no stored credentials count as ready; CM overrides this.
        return true;
    }
}
