/*
 * Implements JVerificationInf for use before the SDK is initialized. Each request method calls its
 * listener at once, on the caller's thread, with a fixed failure code: 2002 for auth, token,
 * pre-login and dismiss, and 3001 for SMS. Each setter stores its value in a static field of
 * SdkInitializer and sets a matching pending flag. UI configuration, logo, init, channel and
 * cache-clearing calls do nothing here.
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
import cn.jiguang.verifysdk.core.SdkInitializer;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in used while the SDK is not initialized: requests fail at once,
 * settings are stored in {@link SdkInitializer} for later use.
 */
public class NotInitJVerification extends JVerificationInf {
    @Override
    public boolean checkVerifyEnable(Context context) {
        // Returns true without looking at the context, so the failure only shows when a request
        // method is called.
        return true;
    }

    @Override
    public void loginAuth(Context context, LoginSettings loginSettings, VerifyListener listener) {
        // The third argument is an empty string, and a null listener throws NullPointerException.
        listener.onResult(2002, "sdk init failed", "");
    }
    @Override
    public void setDebugMode(boolean enable) {
        // The pending flag records that a value was supplied, because a stored false alone would
        // look the same as a field never set.
        SdkInitializer.debugModePending = true;
        SdkInitializer.debugMode = enable;
    }

    @Override
    public boolean isInitSuccess() {
        return false;
    }

    @Override
    public void getToken(Context context, VerifyListener listener) {
        listener.onResult(2002, "sdk init failed", "");
    }


    @Override
    public void getToken(Context context, int timeout, VerifyListener listener) {

        // The timeout is ignored and the result is reported at once.
        listener.onResult(2002, "sdk init failed", "");
    }

    @Override
    public void loginAuth(Context context, boolean loadingViewEnable, VerifyListener listener) {

        listener.onResult(2002, "sdk init failed", "");
    }

    @Override
    public void loginAuth(Context context, VerifyListener listener) {

        listener.onResult(2002, "sdk init failed", "");
    }

    @Override
    public void setSmsIntervalTime(long ms) {

        // Repeated calls overwrite the stored interval, so only the last value is kept.
        SdkInitializer.smsIntervalPending = true;
        SdkInitializer.smsIntervalTime = ms;
    }

    @Override
    public void getSmsCode(Context context, String countryCode, String phoneNum, String signId, RequestCallback<String> listener) {
        // Unlike the other request methods, this one reports code 3001 through a two-argument
        // callback.
        listener.onResult(3001, "没有初始化");
    }

    @Override
    public void setCustomUIWithConfig(JVerifyUIConfig uiConfig) {

    }

    @Override
    public void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landConfig) {

    }

    @Override
    public void setSDKLoaclChannel(Set<String> configs) {

    }

    /**
     * None of the init overloads invoke their callback, so a caller waiting on it gets no answer
     * from this object.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void init(Context context, RequestCallback<String> callback) {

    }

    @Override
    public void init(Context context, int timeOut, RequestCallback<String> callback) {

    }

    @Override
    public void setTest(Bundle bundle) {

        SdkInitializer.testPending = true;
        // Stores the Bundle reference, so later changes to that bundle show in testParams.
        SdkInitializer.testParams = bundle;
    }

    @Override
    public void clearPreLoginCache() {

    }

    @Override
    public void preLogin(Context context, int timeOut, PreLoginListener listener) {

        listener.onResult(2002, "sdk init failed");

    }

    @Override
    public void dismissLoginAuthActivity() {

    }

    @Override
    public void dismissLoginAuthActivity(boolean animFlag, RequestCallback<String> callback) {

        // This overload reports 2002, while the no-argument dismiss does nothing.
        callback.onResult(2002, "sdk init failed");

    }

    @Override
    public void setHosts(String dnsIp) {

        SdkInitializer.hostsPending = true;
        SdkInitializer.hosts = dnsIp;
    }

    @Override
    public void setControlWifiSwitch(boolean enable) {
        SdkInitializer.controlWifiPending = true;
        SdkInitializer.controlWifiSwitch = enable;
    }

    @Override
    public void loginAuth(Context context, boolean toastFlag, VerifyListener listener, AuthPageEventListener pageEvent) {

        listener.onResult(2002, "sdk init failed", "");
    }

    @Override
    public void setCMDebug(boolean enable) {

        SdkInitializer.cmDebugPending = true;
        SdkInitializer.cmDebug = enable;
    }

    @Override
    public void setLoginAuthLogo(String logoImage, String logoWidth, String logoHeight) {

    }

    @Override
    public void setLoginAuthLogo(String logoImage) {

    }

    @Override
    public CycleActivity getActivity(int screenOrientation) {
        // Returns null, so callers must check the result before using it.
        return null;
    }

    public void setTestObject(Map<String, Object> map) {
        SdkInitializer.testObjectPending = true;
        // Stores the map reference, so later changes to the caller's map show in testObject.
        SdkInitializer.testObject = map;
    }
}
