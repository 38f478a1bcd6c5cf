/*
 * Delivers forwarded calls on the main thread. arg1 holds the final code, which may differ from
 * the raw one. For message 12, the call is notified according to currentAction as it stands at
 * delivery.
 */
package cn.jiguang.verifysdk.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.verifysdk.data.VerifyCall;

class ResultHandler extends Handler {

	final LoginManager loginManager;

	ResultHandler(LoginManager loginManager, Looper processMainLooper) {
		super(processMainLooper);
		this.loginManager = loginManager;
	}

	@Override
	public void handleMessage(Message msg) {
		final VerifyCall verifyCall = (VerifyCall) msg.obj;
		switch (msg.what) {
			case 12: {
				verifyCall.setCode(msg.arg1);
				// If currentAction matches neither action, no listener is notified.
				if ("logintoken_info".equals(loginManager.currentAction)) {
					verifyCall.notifyLoginResult();
				} else if ("prelogin_info".equals(loginManager.currentAction)) {
					verifyCall.notifyPreLoginResult();
				}
				break;
			}
			case 11: {
				verifyCall.setCode(msg.arg1);
				// Message 11 skips the action check.
				verifyCall.notifyResult();
				break;
			}
			default:
				break;
		}
	}
}
