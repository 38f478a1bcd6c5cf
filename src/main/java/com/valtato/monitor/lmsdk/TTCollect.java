/*
 * Reports game analytics events to the AppLog analytics library and through MonitorManage's upload
 * listeners. initMonitor sets up AppLog, reads the package channel with HumeSDK, and sends an init
 * record and a channel record to MonitorManage on background threads. Registration and successful
 * payments go both to GameReportHelper and as numbered records through tfLog, while login only
 * saves the user id for later records. The public static methods send GameReportHelper events with
 * fixed arguments.
 */
package com.valtato.monitor.lmsdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;

import java.util.HashMap;
import java.util.Map;

public class TTCollect extends MonitorListener {

    private static final String TAG = "motitor_sdk";
    /**
     * The channel name and version given to initMonitor are stored here, but the shown methods do
     * not read them.
     */
    private String channelName = "";
    private String channelVersion = "";
    /**
     * User id added to tfLog records; set by collectLogin and collectRegister, and empty until
     * then.
     */
    private String account = "";

    @Override
    public void initMonitor(Context activity, String channelName, String channelVersion){
        this.channelName = channelName;
        this.channelVersion = channelVersion;
        // The app id comes from Distribute for this context; the second argument is passed as a
        // fixed literal.
        InitConfig config = new InitConfig(Distribute.getInstance().getTt_app_id(activity), "demostudio");
        config.setUriConfig(0);
        config.setAbEnable(false);
        // Auto start and play reporting are on and A/B testing is off; the URI config value is
        // passed to AppLog as is.
        config.setAutoStart(true);
        config.setEnablePlay(true);
        // AppLog's internal log messages are sent to logcat under this class's tag, with any
        // throwable appended.
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                Log.d(TAG, "新版头条log：" + msg + " " + throwable);
            }
        });
        // AppLog is initialized before the channel lookup and the records below are sent.
        AppLog.init(activity , config);

        // The package channel that HumeSDK reads is logged and then reported as channel_parameters
        // through tfChannel.
        String tt_channel = HumeSDK.getChannel(activity);
        String version = HumeSDK.getVersion();
        Log.d(TAG, "新版头条发送用户初始化数据====context====：" + activity);

        Log.d(TAG, "HumeSDK获取分包渠道号====tt_channel：" + tt_channel + " HumeSDK version=" + version);

        // Instances from MonitorManage.collectInit are new, so account is still empty here and the
        // type 1 init record carries an empty user_id.
        tfLog(account, 1, 0);
        tfChannel(tt_channel);
        // The flag is set once both upload threads have started, so their uploads may still be
        // running.
        Distribute.getInstance().setIs_tt_initSuc(true);
    }

    @Override
    void collectLeval(Context context, int type, String loginType, String userId, String gradeLaunchType, String gradeLaunchName, String userName, int partyId, long curLevel) {

    }

    @Override
    public void collectLogin(String loginType, String userId) {
        // Login sends no event; it only saves the user id for later tfLog records.
        this.account = userId;
        Log.d(TAG, "新版头条发送用户登录数据====loginType====：" + loginType);
    }

    @Override
    public void collectRegister(String registerType, String userId) {
        //注册成功时调用，registerType 注册方式，userId 用户账号
        this.account = userId;
        // Registration is reported as successful whenever this is called; the same user id then
        // goes out as a type 2 record.
        GameReportHelper.onEventRegister(registerType, true);
        Log.d(TAG, "新版头条发送用户注册数据====registerType====：" + registerType);
        tfLog(account, 2, 0);
    }

    @Override
    public void onResume(Context activity) {
        Log.d(TAG, "新版头条发送用户onResume数据====context====：" + activity);
        AppLog.onResume(activity);
    }

    @Override
    public void onPause(Context activity) {
        Log.d(TAG, "新版头条发送用户onPause数据====context====：" + activity);
        AppLog.onPause(activity);
    }

    @Override
    public void collectPay(Context context, String orderId, String productId, String productName, int productCount, String currencyType, String payType, String url, float currencyAmount, boolean succ) {
        // Failed payments send nothing at all.
        if (succ) {
            // The amount is cast to int for GameReportHelper, which drops the fraction, so 6.99
            // becomes 6.
            GameReportHelper.onEventPurchase(orderId, productId, productName, productCount, payType, url, true, (int) currencyAmount);
            Log.d(TAG, "新版头条发送用户支付数据====");
            // The tfLog record keeps the full float, so 6.99 is sent as the money value "6.99".
            tfLog(account, 3, currencyAmount);
        }
    }

    @Override
    public void collectOrderId(Context context, String productId, String productName, String productNum, float curPayMoney) {

    }

    //异步上报头条日志数据，type 为 3 时附带支付金额
    public void tfLog(final String userId, final int type, final float currencyAmount) {
        new Thread() {
            @Override
            public void run() {
                // Callers use type 1 for init, 2 for registration and 3 for payment, and every
                // value is sent as text, so type 3 becomes "3".
                Map map = new HashMap();
                map.put("user_id", userId);
                map.put("type", "" + type);
                if (type == 3){
                    map.put("money", "" + currencyAmount);
                }
                map.put("pf_name", "toutiao");
                // setMapData runs on this new thread, so the registered upload listener is called
                // off the caller's thread.
                MonitorManage.getInstance().setMapData(map);
            }
        }.start();
    }

    //异步上报头条分包渠道号
    public void tfChannel(final String tt_channel) {
        new Thread() {
            @Override
            public void run() {
                Map map = new HashMap();
                // The channel may be null if HumeSDK found none, and the map is passed on
                // unchanged.
                map.put("channel_parameters", tt_channel);
                map.put("pf_name", "toutiao");
                MonitorManage.getInstance().setChannelMapData(map);
            }
        }.start();
    }

    @Override
    void onLaunchApp(Context context) {

    }

    @Override
    public void onExit(Context context) {

    }

    //--------------------------------对外暴露的推广渠道接口------------------------------------------

    public static void bindSocialMediaAccount() {
        // These static helpers send GameReportHelper events with fixed empty strings, zeros and
        // true flags, independent of any game state.
        GameReportHelper.onEventAccessAccount("", true);
    }

    public static void addPaymentChannel() {
        GameReportHelper.onEventAccessPaymentChannel("", true);
    }

    public static void addCart() {
        GameReportHelper.onEventAddCart("", "", "", 0, true);
    }

    public static void addToFavorite() {
        GameReportHelper.onEventAddToFavorite("", "", "", 0, true);
    }

    public static void checkOut() {
        GameReportHelper.onEventCheckOut("", "", "", 0, true, "", "", true, 0);
    }

    public static void createGameRole() {
        GameReportHelper.onEventCreateGameRole("");
    }

    public static void login() {
        GameReportHelper.onEventLogin("", true);
    }

    public static void updateLevel() {
        // The level is always the fixed value 99, whatever the player's actual level.
        GameReportHelper.onEventUpdateLevel(99);
    }

    public static void finishQuest() {
        GameReportHelper.onEventQuest("", "", "", 0, true, "");
    }

    public static void viewContent() {
        GameReportHelper.onEventViewContent("", "", "");
    }
}
