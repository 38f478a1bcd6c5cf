/*
 * Abstract face of the verify SDK. It covers setup (init, debug and host switches), number
 * pre-fetch and its cache, plain token requests, the login page with its look and dismissal, and
 * SMS codes. Results come back through the api listener types, each of which is a public name for
 * a core callback. The subclass supplies all behaviour; nothing here holds state.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.verifysdk.activity.CycleActivity;

import java.util.Set;

/** The verify SDK as the app sees it; SdkInitializer picks the implementation. */
public abstract class JVerificationInf {

    public abstract boolean checkVerifyEnable(Context context);

    /**
     * Takes a LoginSettings, which carries the auto-dismiss flag, page listener and timeout of
     * LoginConfig.
     */
    public abstract void loginAuth(Context context, LoginSettings loginSettings, VerifyListener listener);

    public abstract void setDebugMode(boolean enable);

    public abstract boolean isInitSuccess();

    public abstract void getToken(Context context, VerifyListener listener);

    public abstract void getToken(Context context, int timeout, VerifyListener listener);

    public abstract void loginAuth(Context context, boolean loadingViewEnable, VerifyListener listener);

    public abstract void loginAuth(Context context, VerifyListener listener);

    public abstract void setSmsIntervalTime(long ms);

    public abstract void getSmsCode(Context context, String phoneNumber, String signId, String tempId, RequestCallback<String> listener);

    public abstract void setCustomUIWithConfig(JVerifyUIConfig uiConfig);

    /**
     * Each config is a core AuthPageEventListener, so portrait and landscape can differ in
     * checkbox state, agreements, extra views, animations and timeout.
     */
    public abstract void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landConfig);

    public abstract void setSDKLoaclChannel(Set<String> configs);

    public abstract void init(Context context);

    public abstract void init(Context context, RequestCallback<String> callback);

    public abstract void init(Context context, int timeOut, RequestCallback<String> callback);

    public abstract void setTest(Bundle bundle);

    public abstract void clearPreLoginCache();

    public abstract void preLogin(Context context, int timeOut, PreLoginListener listener);

    public abstract void dismissLoginAuthActivity();

    public abstract void dismissLoginAuthActivity(boolean animFlag, RequestCallback<String> callback);

    public abstract void setHosts(String dnsIp);

    public abstract void setControlWifiSwitch(boolean enable);

    public abstract void loginAuth(Context context, boolean toastFlag, VerifyListener listener, AuthPageEventListener pageEvent);

    public abstract void setCMDebug(boolean enable);

    public abstract void setLoginAuthLogo(String logoImage, String logoWidth, String logoHeight);

    public abstract void setLoginAuthLogo(String logoImage);

    /**
     * Returns the page as the shared CycleActivity base type, the same type whose getCurrent
     * tracks the open page.
     */
    public abstract CycleActivity getActivity(int screenOrientation);
}
