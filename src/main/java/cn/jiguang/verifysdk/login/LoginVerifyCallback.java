/*
 * Delivers a finished login to its listener. It clears the verifying flag first and releases
 * loginAuthRunning unless the login page is still registered. It then passes on the code, content
 * and operator.
 */
package cn.jiguang.verifysdk.login;

import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.listener.ListenerWrapper;

class LoginVerifyCallback implements LoginResultCallback {
    final LoginManager loginManager;
    final VerifyCall verifyCall;
    final ListenerWrapper listener;

    LoginVerifyCallback(LoginManager loginManager, VerifyCall verifyCall, ListenerWrapper listener) {
        this.loginManager = loginManager;
        this.verifyCall = verifyCall;
        this.listener = listener;
    }

    @Override
    public void onResult(int code, String content, String operator) {
        loginManager.setLoginVerifying(false);
        Logger.debug("JVerificationInterface", "loginAuth verifyCall done:" + verifyCall);
        // While the page stays registered, a new loginAuth still gets 6004.
        if (!loginManager.shouldKeepLoginState()) {
            loginManager.loginAuthRunning.set(false);
        }
        listener.onLoginResult(code, content, operator);
    }
}
