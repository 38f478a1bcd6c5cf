package com.valtato.monitor.lmsdk;

import android.content.Context;

/**
 * Base for analytics back ends that MonitorManage loads by class name from manifest metadata; each
 * subclass needs a public no-argument constructor or it is skipped.
 */
public abstract class MonitorListener {

    /**
     * Values passed as the type argument of collectLeval; TTCollect ignores them because its
     * collectLeval is empty.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;
    public static final int TYPE_TASK = 6;
    public static final int TYPE_HONOR = 7;
    public static final int TYPE_VIP_UP = 8;

    /***
     * 初始化
     * @param activity
     * @param channelName 分包名称
     * @param channelVersion 分包版本
     */
    abstract void initMonitor(Context activity, String channelName, String channelVersion);

    /***
     * 登录
     * @param loginType
     * @param userId
     */
    abstract void collectLogin(String loginType, String userId);

    /***
     * 注册
     * @param registerType
     * @param userId
     */
    abstract void collectRegister(String registerType, String userId);

    /***
     * 支付
     * @param context
     * @param orderId
     * @param productId
     * @param productName
     * @param productCount
     * @param currencyType 货币单位
     * @param payType 支付类型
     * @param url 订单地址
     * @param currencyAmount 支付金额
     * @param succ 是否成功
     */
    abstract void collectPay(Context context, String orderId, String productId, String productName, int productCount, String currencyType, String payType, String url, float currencyAmount, boolean succ);

    /**
     * Forwarded from the host activity lifecycle; each listener gets the same context in list
     * order.
     */
    abstract void onResume(Context context);

    abstract void onPause(Context context);

    /***
     * 本地订单
     * @param context
     * @param productId
     * @param productName
     * @param productNum
     * @param curPayMoney
     */
    abstract void collectOrderId(Context context, String productId, String productName, String productNum, float curPayMoney);

    /**
     * Dispatched by MonitorManage.onLaunchApp before initMonitor if collectInit has not run yet,
     * which means to an empty list.
     */
    abstract void onLaunchApp(Context context);

    abstract void onExit(Context context);

    /***
     * 埋点曝光，进入游戏，升级点，内容曝光
     * @param context
     * @param type
     * @param loginType
     * @param userId
     * @param gradeLaunchType
     * @param gradeLaunchName
     * @param userName
     * @param partyId
     * @param curLevel
     */
    abstract void collectLeval(Context context, int type, String loginType, String userId, String gradeLaunchType, String gradeLaunchName,
                               String userName, int partyId, long curLevel);

}
