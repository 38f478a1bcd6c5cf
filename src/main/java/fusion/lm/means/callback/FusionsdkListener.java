package fusion.lm.means.callback;

/**
 * Results from the channel module back to the game; which thread calls these depends on the
 * channel implementation.
 */
public interface FusionsdkListener {

	/**
	 * 加载失败
	 * @param message
	 */
	public void initFailed(String message);
	
	/**
	 * 加载成功
	 * @param message
	 */
	public void initSuc(String message);
	
	/**
	 * 登录成功
	 * @param data
	 */
	public void onLoginSuc(String data);
	
	/**
	 * 登录失败
	 * @param msg
	 */
	public void onLoginFailed(String msg);
	
	/**
	 * 登出回调
	 * @param hideLogin
	 */
	public void onLogout(boolean hideLogin);
	
	/**
	 * 支付成功
	 * @param msg
	 */
	public void onPaySuc(String msg);

	/**
	 * 支付失败
	 * @param msg
	 */
	public void onPayFail(String msg);
	
	/**
	 * 回调
	 * @param code
	 * @param msg
	 */
	public void onResult(int code, String msg);
	
	
	/**
	 * 退出游戏
	 */
	public void onExit();
	
}
