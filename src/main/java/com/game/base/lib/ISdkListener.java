package com.game.base.lib;

/**
 * Results of the SDK's calls, handed back to the game shell.
 */
public interface ISdkListener {

	void initSuc(String msg);

	void initFailed(String msg);

	void onLoginSuc(String msg);

	void onLoginFailed(String msg);

	void onLogout(boolean b);

	void onPaySuc(String msg);

	void onPayFail(String msg);

	void onExit();

	void onResult(int code, String msg);
}
