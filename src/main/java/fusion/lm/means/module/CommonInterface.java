/*
 * Defines the channel user module that FusionCommonSdk drives: login, logout, exit, payment, extra
 * data submission, channel identity queries and real-name checks, each taking the calling
 * Activity. ModuleFactory creates the implementing class by reflection from a manifest entry.
 * Results are reported through the FusionsdkListener given to initModule.
 */
package fusion.lm.means.module;

import android.app.Activity;

import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

/**
 * 渠道sdk 第三方用户模块
 */
public interface CommonInterface extends IModule {

	/**
	 * Key under which ModuleFactory stores and looks up the implementing class name.
	 */
	int MODULE_TYPE = 1;
	
	 /**
	   * 初始化回调
	   * @param activity
	   * @param listener
	   */  
	public void initModule(Activity activity, FusionsdkListener listener);
	
	 /**
	   * 登录接口
	   * @param activity
	   */
	public void login(Activity activity);
	
	 /**
	   * 退出接口
	   * @param activity
	   */
	public void exit(Activity activity);
	
	 /**
	   * 登出接口
	   * @param activity
	   */
	public void logout(Activity activity, boolean hideLogin);
	
	 /**
	   * 支付接口
	   * @param activity
	   */
	public void pay(Activity activity, FusionPayParams fusionPayParams);
	
	 /**
	   * 提交游戏扩展数据接口
	   * @param activity
	   */
	public void submitData(Activity activity, FusionUserExtraData userExtraData);
	
	/**
	 * 获取渠道id
	 */
	public int getChannelId();
	
	/**
	 * 获取渠道名称
	 */
	public String getChannelName();
	
	/**
	 * 获取渠道sdk版本号
	 */
	public String getChannelVersion();

	/**
	 * 获取packageId
	 * @return
	 */
	String getGamePackageId();

	public void checkRealNameInfo(Activity activity, CheckRealNameInfo realNameInfo);

	public void uploadAccountTimes(Activity activity, long times);

	/**
	 * The result comes back through the supplied RealNameCallback rather than as a return value.
	 */
	public void onGetRealNameInfo(Activity activity, RealNameCallback realNameCallback);
	
}
