/*
 * Delivers a finished pre-login to its listener. It clears preLoginRunning first, then passes on
 * the code, content and operator together with the call's masked number.
 */
package cn.jiguang.verifysdk.login;

import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.listener.ListenerWrapper;

class PreLoginVerifyCallback implements LoginResultCallback {
    final LoginManager loginManager;
    final VerifyCall verifyCall;
    final ListenerWrapper listener;

    PreLoginVerifyCallback(LoginManager loginManager, VerifyCall verifyCall, ListenerWrapper listener) {
        this.loginManager = loginManager;
        this.verifyCall = verifyCall;
        this.listener = listener;
    }

    @Override
    public void onResult(int code, String content, String operator) {
        Logger.debug("JVerificationInterface", "preLogin verifyCall done:" + verifyCall);
        loginManager.preLoginRunning.set(false);
        // The masked number is read from the call when the result is delivered.
        listener.onPreLoginResult(code, content, operator, verifyCall.maskedNumber);
    }
}
