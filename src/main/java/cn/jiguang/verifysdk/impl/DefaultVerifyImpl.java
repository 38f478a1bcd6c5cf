/*
 * Implements the public verification API by forwarding each request to VerifyFacade, or by storing
 * a setting in a static field that later requests read. The static fields belong to
 * SdkInitializer, SmsConfig and OperatorInfo. Token listeners are adapted to the two-argument
 * ResultCallback, and init without a timeout defaults to 10000 ms.
 */
package cn.jiguang.verifysdk.impl;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.verifysdk.activity.CycleActivity;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInf;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.auth.VerifyFacade;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.core.SdkInitializer;
import cn.jiguang.verifysdk.data.OperatorInfo;
import cn.jiguang.verifysdk.smsconfig.SmsConfig;

import java.util.Set;

/** The working SDK, on a device that can do one-click login. */
public class DefaultVerifyImpl extends JVerificationInf {

    /**
     * Adapts a VerifyListener for the token paths, which report only code and content; the
     * operator is always passed as an empty string.
     */
    private static ResultCallback<String> tokenListener(final VerifyListener listener) {
        return new ResultCallback<String>() {
            @Override
            public void onResult(int code, String content) {
                listener.onResult(code, content, "");
            }
        };
    }

    @Override
    public boolean checkVerifyEnable(Context context) {
        return VerifyFacade.canVerify(context);
    }

    @Override
    public void loginAuth(Context context, LoginSettings loginSettings, VerifyListener listener) {
        VerifyFacade.loginAuthWithConfig(context, loginSettings, listener);
    }

    @Override
    public void setDebugMode(boolean enable) {
        VerifyFacade.setDebugMode(enable);
    }

    @Override
    public boolean isInitSuccess() {
        return VerifyFacade.isInitSuccess();
    }

    @Override
    public void getToken(Context context, VerifyListener listener) {
        // This overload has no timeout and calls requestToken, while the timed overload calls
        // getToken.
        VerifyFacade.requestToken(context, tokenListener(listener));
    }

    @Override
    public void getToken(Context context, int timeout, VerifyListener listener) {
        VerifyFacade.getToken(context, timeout, tokenListener(listener));
    }

    @Override
    public void loginAuth(Context context, boolean loadingViewEnable, VerifyListener listener) {
        VerifyFacade.loginAuthWithFlag(context, true, listener);
    }

    @Override
    public void loginAuth(Context context, VerifyListener listener) {
        VerifyFacade.loginAuth(context, listener);
    }

    @Override
    public void setSmsIntervalTime(long ms) {
        // One static value for the whole process; SMS code requests read it later.
        SmsConfig.sendInterval = ms;
    }

    @Override
    public void getSmsCode(Context context, String phoneNumber, String signId, String tempId, RequestCallback<String> listener) {
        VerifyFacade.getSmsCode(context, phoneNumber, signId, tempId, listener);
    }

    @Override
    public void setCustomUIWithConfig(JVerifyUIConfig uiConfig) {
        VerifyFacade.setListener(uiConfig);
    }

    @Override
    public void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landConfig) {
        VerifyFacade.setListeners(portraitConfig, landConfig);
    }

    /**
     * The set becomes OperatorInfo.localChannels, so channel lookups without a name skip any
     * channel not in it. A null set allows every channel again.
     */
    @Override
    public void setSDKLoaclChannel(Set<String> configs) {
        OperatorInfo.localChannels = configs;
    }

    @Override
    public void init(Context context) {
        // Starts initialization through preInit, with no callback and no timeout.
        VerifyFacade.preInit(context);
    }

    @Override
    public void init(Context context, RequestCallback<String> callback) {
        // Defaults the timeout to 10000 ms.
        init(context, 10000, callback);
    }

    @Override
    public void init(Context context, int timeOut, RequestCallback<String> callback) {
        VerifyFacade.init(context, timeOut, callback);
    }

    @Override
    public void setTest(Bundle bundle) {
        // Only stores the bundle in a static field; nothing runs here.
        SdkInitializer.testParams = bundle;
    }

    @Override
    public void clearPreLoginCache() {
        VerifyFacade.clearPreLoginCache();
    }

    @Override
    public void preLogin(Context context, int timeOut, PreLoginListener listener) {
        VerifyFacade.preLogin(context, timeOut, listener);
    }

    @Override
    public void dismissLoginAuthActivity() {
        VerifyFacade.dismissLoginAuthActivity();
    }

    @Override
    public void dismissLoginAuthActivity(boolean animFlag, RequestCallback<String> callback) {
        VerifyFacade.dismissLoginAuthActivity(animFlag, callback);
    }

    @Override
    public void setHosts(String dnsIp) {
        // Only stores the value on SdkInitializer for later requests.
        SdkInitializer.hosts = dnsIp;
    }

    @Override
    public void setControlWifiSwitch(boolean enable) {
        // Only stores the flag on SdkInitializer for later requests.
        SdkInitializer.controlWifiSwitch = enable;
    }

    @Override
    public void loginAuth(Context context, boolean toastFlag, VerifyListener listener, AuthPageEventListener pageEvent) {
        VerifyFacade.loginAuthWithPageListener(context, true, listener, pageEvent);
    }

    @Override
    public void setCMDebug(boolean enable) {
        // Only stores the flag on SdkInitializer for later requests.
        SdkInitializer.cmDebug = enable;
    }

    @Override
    public void setLoginAuthLogo(String logoImage, String logoWidth, String logoHeight) {
        setLoginAuthLogo(logoImage);
    }

    @Override
    public void setLoginAuthLogo(String logoImage) {
        VerifyFacade.setLoginAuthLogo(logoImage);
    }

    @Override
    public CycleActivity getActivity(int screenOrientation) {
        return CycleActivity.getCurrent();
    }
}
