/*
 * Runs on the work thread. It asks the subclass whether the call is supported and starts the
 * carrier's login only if it is; otherwise nothing is started here.
 */
package cn.jiguang.verifysdk.login;

import cn.jiguang.verifysdk.data.VerifyCall;

class VerifyRunnable implements Runnable {
    final LoginManager loginManager;
    final VerifyCall verifyCall;

    VerifyRunnable(LoginManager loginManager, VerifyCall verifyCall) {
        this.loginManager = loginManager;
        this.verifyCall = verifyCall;
    }

    @Override
    public void run() {
        if (loginManager.canVerify(verifyCall)) {
            loginManager.startVerify(verifyCall.config, verifyCall);
        }
    }
}
