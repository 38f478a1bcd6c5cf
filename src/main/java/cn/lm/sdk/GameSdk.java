/*
 * Adapts a game login, payment and real-name SDK to the PolymerChannelSdk framework, and forwards
 * lifecycle and analytics events to MonitorManage. initChannel stores the activity, initialises
 * SdkCenterManger and registers the account-switch receiver. loginChannel keeps the login listener
 * for later logout notices. payChannel builds an encrypted pay URL through getPayUrl and opens the
 * charge view. The fields hasEnterGame and CallbackResultService.isLogin decide whether the
 * floating view is shown on resume. put_off_activity is read from the manifest in onCreate and can
 * defer media-SDK activation until initStatisticsSdkType(1) arrives.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.util.EncoderUtil;
import fusion.lm.communal.utils.encode.Encryption;
import cn.lm.sdk.util.Logger;

import com.valtato.monitor.lmsdk.MonitorManage;
import com.google.gson.Gson;

import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameSdk extends PolymerChannelSdk implements Appication, ActivityCallback {

    /**
     * Set in initChannel; getLandscape, onDestroy, logoutChannel, payChannel and getPayUrl all
     * read it, so initChannel must run before them.
     */
    private Activity mActivity;
    /**
     * True after role data of type 3 is submitted; cleared on logout or account switch, and
     * consulted by onResume to re-show the floating view.
     */
    private boolean hasEnterGame;
    private Application mApplication;
    /**
     * When true, media-SDK activation waits for initStatisticsSdkType(1) instead of happening in
     * onCreate and onResume.
     */
    private boolean put_off_activity;
    /**
     * Set only by a successful login callback; payChannel sends it as the paying uid.
     */
    private String userId;

    @Override
    protected void initChannel(final Activity activity, final initListener listener) {
        mActivity = activity;
        Display disp = mActivity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // If the default display is unavailable the position falls back to 0,0 instead of failing.
        if (disp != null) {
            disp.getSize(point);
        } else {
            point.x = 0;
            point.y = 0;
        }

        LongMaoinitInfo longMaoinitInfo = new LongMaoinitInfo();
        longMaoinitInfo.setFromId(PolymerParams.getInstance().getFusionPackageId());
        longMaoinitInfo.setGameId(PolymerParams.getInstance().getFusionPfGameId());
        longMaoinitInfo.setGameName(PolymerParams.getInstance().getFusionGameName());
        longMaoinitInfo.setPlanId(PolymerParams.getInstance().getTf_planId());
        longMaoinitInfo.setLandS(getLandscape(activity));
        longMaoinitInfo.setxLocation(point.x);
        // Half the screen height, so a 1080x2340 display gives x=1080, y=1170.
        longMaoinitInfo.setyLocation(point.y / 2);
        SdkCenterManger.getInstance().setDebuggable(ReleaseSwitch.SHOW_LOG);
        SdkCenterManger.getInstance().init(activity, longMaoinitInfo, new InitCallback() {
            @Override
            public void callback(int code, String msg) {
                Logger.d(TAG, "code:" + code + " msg:" + msg);
                // Code 0 is the only success value; any other code is reported as an init failure
                // with the message text.
                if (code == 0) {
                    listener.initSuc(null);
                } else {
                    listener.initFailed("" + msg);
                }

            }
        });

        SdkCenterManger.getInstance().setChannelName(getChannelName());

        // 注册账号切换广播
        changeUserRevice = new ChangeUserRevice();
        IntentFilter filter = new IntentFilter("cn.lm.change.user");
        // The same receiver also listens for the pay action, although its onReceive only acts on
        // the change-user action.
        filter.addAction("cn.lm.sdk.pay.action");
        activity.registerReceiver(changeUserRevice, filter);

        SdkCenterManger.getInstance().setCommonSdkCallBack(new CommonCallBack() {

            @Override
            public void realNameOnFinish(String msg) {
                // Real-name completion is forwarded to the global listener as result type 5.
                globalListener.onResult(5, msg);
            }
        });

        //fusion-lm-sdk_统计_start
        MonitorManage.getInstance().onLaunchApp(activity);

    }

    @Override
    public void initStatisticsSdkType(int type) {
        FLogger.v("fusion_lm_sdk", "gamesdk initStatisticsSdkType status :" + type + " sdk延迟激活开关：" + put_off_activity);
        // Without deferred activation, onCreate and onResume have already activated the statistics
        // SDK, so nothing is left to do here.
        if (!put_off_activity) {
            return;
        }
        if (type == 1) {
            // Under deferral, onCreate skipped collectInit for kuaishou only, so it is done here
            // before the deferred onResume.
            if (PolymerParams.getInstance().getTf_pfname().equals("kuaishou")) {
                MonitorManage.getInstance().collectInit(mApplication, getChannelName(), getChannelVersion());
            }
            MonitorManage.getInstance().onResume(mActivity);
        }
    }

    @Override
    public void uploadAccountTimes(Activity activity, long totalTimes) {
        // The uid comes from getUser_id, and the SDK's result code and message are passed straight
        // to the global listener when one is set.
        SdkCenterManger.getInstance().uploadAccountTimes(activity, getUser_id(), PolymerParams.getInstance().getFusionPfGameId(), totalTimes, new SdkCallBack() {
            @Override
            public void callback(int i, String s) {
                if (globalListener != null) {
                    globalListener.onResult(i, s);
                }
            }
        });
    }


    @Override
    public void onPause(Activity activity) {
        //fusion-lm-sdk_统计_start
        MonitorManage.getInstance().onPause(activity);
        Logger.d(TAG, "onPause");
        try {
            // Hides the floating view while paused; onResume decides whether to bring it back.
            SdkCenterManger.getInstance().controlFlowView(activity, false);
        } catch (Exception e) {
            Logger.Ex(TAG, e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Logger.d(TAG, "onResume");
        Logger.d(TAG, "onResume put_off_activity=" + put_off_activity);
        // Under deferral, media onResume is left to initStatisticsSdkType.
        if (!put_off_activity) {
            Logger.d(TAG, "正常激活媒体sdk");
            //fusion-lm-sdk_统计_start
            MonitorManage.getInstance().onResume(activity);
        }
        try {
            // Not logged in: hide the view. Logged in and entered the game: show it. Logged in but
            // not yet in game: leave it as it is.
            if (!CallbackResultService.isLogin) {
                SdkCenterManger.getInstance().controlFlowView(activity, false);
            } else if (hasEnterGame) {
                SdkCenterManger.getInstance().controlFlowView(activity, true);
            }
        } catch (Exception e) {
            Logger.Ex(TAG, e);
        }

    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.d(TAG, "onDestroy");
        // All three steps share one try block, so an exception from unregistering the receiver
        // skips the release and the uid clearing.
        try {
            activity.unregisterReceiver(changeUserRevice);
            SdkCenterManger.getInstance().DoRelease(activity);

            // Blanks the stored sdk_uid in the default preferences of the activity saved by
            // initChannel.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            editor.putString("sdk_uid", "");
            editor.commit();
        } catch (Exception e) {
            Logger.Ex(TAG, e);
        }
    }

    /**
     * Saved by loginChannel so that logoutChannel and the change-user broadcast can report
     * logouts.
     */
    private loginStateListener listener;

    @Override
    protected void loginChannel(Activity activity, final loginStateListener listener) {
        this.listener = listener;
        Logger.d(TAG, "listener:" + listener + " loginChannel:");
        ApiClient.getInstance(activity).userRegLog("", 1);
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallback() {
            @Override
            public void callback(int code, String userId, String timer, String sign, String msg, int age, int isAdult, int isVisitors) {
                Logger.d(TAG, "code:" + code + " userid:" + userId + " timer:" + timer + " sign:" + sign);
                // On success the login fields are passed on as a string map for server
                // verification; other codes become a failure text holding the code and the
                // message.
                if (code == 0) {
                    Map<String, String> info = new HashMap<>();
                    GameSdk.this.userId = userId;
                    MonitorManage.getInstance().collectLogin("zhanghao", GameSdk.this.userId);//fusion-lm-sdk_统计_start
                    // realNameStatus carries the isAdult value, not a separate real-name flag.
                    info.put("realNameStatus", String.valueOf(isAdult));
                    info.put("age", String.valueOf(age));
                    info.put("uid", userId);
                    info.put("time", timer);
                    info.put("sign", sign);
                    info.put("channel", getChannelName());
                    info.put("game_id", PolymerParams.getInstance().getFusionGameId());
                    info.put("isVisitors", isVisitors + "");
                    listener.onLoginSuc(info, new IverifyListener() {
                        @Override
                        public Map<String, String> onVerifySuccess(ServerLoginResult serverLoginResult) {
                            // A non-empty ext whose type is registerAndLogin marks a first-time
                            // account, so a register event is sent as well as the login event.
                            Map<String, String> map = serverLoginResult.getExt();
                            boolean isEmpty = map.isEmpty();
                            if (!isEmpty) {
                                Logger.d(TAG, "具有特殊参数 :" + map);
                                if ("registerAndLogin".equals(map.get("type"))) {
                                    Logger.d(TAG, "register");
                                    MonitorManage.getInstance().collectRegister("zhanghao", GameSdk.this.userId);
                                }

                            }
                            // Returns null, so no extra parameters are given back to the verifier.
                            return null;
                        }
                    });
                } else {
                    listener.onLoginFailed("code:" + code + " message:" + msg);
                }
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean isSwitchLogout) {
        // Hides the floating view on the stored activity and clears hasEnterGame so onResume will
        // not show it again until role data of type 3 arrives.
        SdkCenterManger.getInstance().controlFlowView(mActivity, false);
        hasEnterGame = false;
        if (listener != null) {
            listener.onLogout(isSwitchLogout);
        }
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData fusionUserExtraData) {
        SdkCenterManger.getInstance().submitRoleData(activity, fusionUserExtraData);
        // 3 表示进入游戏
        if (fusionUserExtraData != null && fusionUserExtraData.getDataType() == 3) {
            hasEnterGame = true;
            SdkCenterManger.getInstance().controlFlowView(activity, true);
        }
    }

    @Override
    protected void payChannel(final Activity activity, final FusionPayParams fusionPayParams, final payListener listener) {
        PayInfo payInfo = new PayInfo();
        // Uses the uid saved at login, so it is null if no login has succeeded in this instance.
        payInfo.setUid(userId);
        payInfo.setAmount(fusionPayParams.getTotalPrice());
        // callbackInfo holds the game's order id and order_id holds the fusion order id; getPayUrl
        // sends them as cpOrderId and callback_info.
        payInfo.setCallbackInfo(fusionPayParams.getOrderId());
        payInfo.setServerId(fusionPayParams.getServerId() + "");
        payInfo.setServerName(fusionPayParams.getServerName());
        payInfo.setRoleId(fusionPayParams.getRoleId());
        payInfo.setRoleName(fusionPayParams.getRoleName());
        payInfo.setTimesTamp(System.currentTimeMillis() + "");
        payInfo.setOrder_id(fusionPayParams.getFusionOrder().getOrder_id());

        String payUrl = getPayUrl(payInfo);
        Logger.d(TAG, "url:" + payUrl);
        payInfo.setPayUrl(payUrl);
        // Gives the charge view the order-check endpoint to poll.
        payInfo.setPayOrderQuery(PolymerUrls.getInstance().getUrl(3, "order", "check_h5"));
        //fusion-lm-sdk_统计_start
        MonitorManage.getInstance().collectOrderId(activity, fusionPayParams.getFusionOrder().getOrder_id(), "", "CNY", fusionPayParams.getTotalPrice());

        SdkCenterManger.getInstance().showChargeView(mActivity, payInfo, new ChargeCallback() {
            @Override
            public void callback(int code, String msg) {
                Log.e("fusion_lm_sdk", msg);
                Logger.d(TAG, "code:" + code + " msg:" + msg);
                String template_cfg = "";
                String order_id = "";
                String type_pay = "";
                float money = 0.0f;
                float amount = 0.0f;
                // With no listener the result is dropped before parsing.
                if (listener == null) return;
                try {
                    // The charge message is read as JSON; if it fails to parse, order_id and
                    // type_pay stay empty and money stays 0 for the events below.
                    JSONObject jsonObject = new JSONObject(msg);
                    template_cfg = jsonObject.getString("equal_date");
                    order_id = jsonObject.getString("orderId");
                    int type = Integer.parseInt(String.valueOf(jsonObject.get("type")));
                    // Type 0 maps to weixinpay and 12 to alipay; any other type leaves type_pay
                    // empty.
                    if (type == 0) {
                        type_pay = "weixinpay";
                    } else if (type == 12) {
                        type_pay = "alipay";
                    }
                    amount = Float.parseFloat(String.valueOf(jsonObject.get("amount")));
                    money = Float.parseFloat(String.valueOf(jsonObject.get("money")));
                    Logger.e("fusion_lm_sdk", order_id + "---" + type_pay + "---" + amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 0 is success; any other code reports a failed payment.
                if (code == 0) {
                    listener.onPaySuc("支付成功");
                    MonitorManage.getInstance().collectPay(activity, fusionPayParams.getProductDesc(),
                            fusionPayParams.getProductName(), fusionPayParams.getProductId(),
                            fusionPayParams.getBuyNum(), order_id, type_pay, "CNY", money, false);

                    Logger.e(TAG, template_cfg);
                    // When equal_date is "1", a second pay event is sent, this time with the last
                    // flag set to true.
                    if (template_cfg.equals("1")) {
                        Logger.d("TTN：版本号：" + Build.VERSION.SDK_INT);
                        MonitorManage.getInstance().collectPay(activity, fusionPayParams.getProductDesc(),
                                fusionPayParams.getProductName(), fusionPayParams.getProductId(),
                                fusionPayParams.getBuyNum(), order_id, type_pay, "CNY", money, true);
                    }
                } else {
                    listener.onPayFail("支付失败");
                }
            }
        });
    }

    /**
     * Builds the pay URL from the shared header fields, the order and role fields, an MD5 sign and
     * an encryption key taken from the current time. The parameter map is serialised to JSON and
     * encrypted with that key.
     */
    public String getPayUrl(PayInfo payInfo) {
        // Registers this instance with PaymentActivity before the URL is used.
        PaymentActivity.setICommonInterface(this);
        Map headInfo = PolymerApiUtil.getHeadInfo(this);

        headInfo.put("uid", payInfo.getUid());
        headInfo.put("server_id", payInfo.getServerId() + "");
        headInfo.put("server_name", payInfo.getServerName());
        headInfo.put("role_id", payInfo.getRoleId());
        headInfo.put("user_name", payInfo.getRoleName());
        headInfo.put("fee", payInfo.getAmount() + "");
        headInfo.put("callback_info", payInfo.getOrder_id());
        headInfo.put("cpOrderId", payInfo.getCallbackInfo());
        headInfo.put("timestamp", payInfo.getTimesTamp());

        headInfo.put("sdk", "android");
        // device copies the deviceId value already supplied by getHeadInfo.
        headInfo.put("device", headInfo.get("deviceId"));
        headInfo.put("app_name", mActivity.getPackageName());
        headInfo.put("notify_url", getNotifyUrl());
        headInfo.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        headInfo.put("app_key", PolymerParams.getInstance().getFusionAppKey());
        StringBuffer sbuf = new StringBuffer();
        // Only these eight values, in this order, make up the signed string; fee, cpOrderId and
        // the other fields are not signed, and any reordering changes the sign.
        sbuf.append(headInfo.get("uid"))
                .append(headInfo.get("server_id"))
                .append(headInfo.get("server_name"))
                .append(headInfo.get("role_id"))
                .append(headInfo.get("callback_info"))
                .append(headInfo.get("notify_url"))
                .append(headInfo.get("timestamp"))
                .append(headInfo.get("app_key"));
        headInfo.put("sign", EncoderUtil.encodeByMD5(sbuf.toString()));
        Gson gson = new Gson();
        String p = gson.toJson(headInfo);
        Log.d(TAG, "参数长度:" + p.length());
        // ts is in seconds; it is sent in the URL next to the encrypted data.
        String ts = System.currentTimeMillis() / 1000 + "";
        String md5_ts = EncoderUtil.encodeByMD5(ts);
        String tempKey = md5_ts + md5_ts;
        // tempKey is md5_ts repeated eight times.
        tempKey = tempKey + tempKey + tempKey + tempKey;
        // 每隔 5 个字符取一个，拼出 16 位密钥
        String hashKey = new String();
        // Takes characters at indexes 0, 5, 10 and so on, up to 75, so 16 characters need tempKey
        // to be at least 76 long, meaning md5_ts must be at least 10 characters; a shorter digest
        // gives a shorter key.
        for (int i = 0, len = tempKey.length() - 1; i <= len && hashKey.length() < 16; i += 5) {
            hashKey += tempKey.charAt(i);
        }
        String data = Encryption.encrypt(p, hashKey);
        StringBuffer mAppendUrl = new StringBuffer();
        // If PARPY_URL is empty the result starts directly with "&p="; otherwise it looks like
        // base/v1/pay?&p=...&ts=....
        mAppendUrl.append(!TextUtils.isEmpty(PolymerUrls.PARPY_URL) ? PolymerUrls.PARPY_URL + "/v1/pay?" : "")
                .append("&p=" + data)
                .append("&ts=" + ts);
        return mAppendUrl.toString();
    }

    @Override
    protected boolean exitChannel(final Activity activity, final dialogListener listener) {
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallback() {
            @Override
            public void onFinish(String message, int couldExit) {
                Logger.d(TAG, "code:" + couldExit + " msg:" + message);
                // couldExit 0 means the player confirmed; it records an exit event before
                // clickConfirm, and any other value maps to clickCancel.
                if (couldExit == 0) {
                    MonitorManage.getInstance().onExit(activity);//fusion-lm-sdk_统计_start
                    listener.clickConfirm();
                } else {
                    listener.clickCancel();
                }
            }
        });
        return true;
    }

    /**
     * Created and registered in initChannel, and unregistered in onDestroy.
     */
    private ChangeUserRevice changeUserRevice;

    private class ChangeUserRevice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, including the pay action, is ignored here.
            if (intent.getAction().equals("cn.lm.change.user")) {
                Logger.d(TAG, "ChangeUserRevice onReceive");
                // Acts only after loginChannel has stored a listener: it resets the in-game state,
                // reports a switch logout and hides the floating view.
                if (listener != null) {
                    hasEnterGame = false;
                    listener.onLogout(true);
                    SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                }
            }
        }
    }

    /**
     * Returns false for a null context; otherwise reads the orientation from mActivity's
     * configuration, not from the context argument.
     */
    protected boolean getLandscape(Context context) {
        if (context == null) return false;
        Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true; //横屏
        }
        return false; //竖屏
    }

    /**
     * The lifecycle hooks from here to onWindowFocusChanged are left empty in this class.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * Subclasses supply the notify URL; it is part of both the pay parameters and the signed
     * string.
     */
    public abstract String getNotifyUrl();

    @Override
    public int getChannelId() {
        return 0;
    }

    @Override
    public String getChannelName() {
        // This name is passed to SdkCenterManger, sent in the login info as channel and given to
        // MonitorManage.collectInit.
        return "daqian";
    }

    @Override
    public String getChannelVersion() {
        return "2.1";
    }

    private PolymerChannelSdk iCommonInterface = this;

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback realNameCallback) {
        super.onGetRealNameInfo(activity, realNameCallback);
        // Reports the real-name state and age held by SdkCenterManger, after the superclass
        // handling.
        if (realNameCallback != null) {
            realNameCallback.onGetRealNameResult(SdkCenterManger.getInstance().isRealName(), SdkCenterManger.getInstance().getUserAge());
        }
    }

    @Override
    public void onCreate(Application mApplication) {
        SdkCenterManger.getInstance().onAppCreate(mApplication);
        Logger.d(TAG, "application  onCreate");
        // The meta flag fusion_statistics_active defaults to false, which means immediate
        // activation.
        put_off_activity = ManifestUtil.getMetaBoolean(mApplication, "fusion_statistics_active", false);
        Logger.d(TAG, "put_off_activity=" + put_off_activity);
        this.mApplication = mApplication;
        // Only kuaishou honours deferral here; every other platform name initialises the monitor
        // and adds both upload listeners at once.
        if (PolymerParams.getInstance().getTf_pfname().equals("kuaishou")) {
            // Under deferral, initStatisticsSdkType later calls collectInit but does not add these
            // upload listeners.
            if (!put_off_activity) {
                Logger.d(TAG, "正常激活媒体sdk");
                MonitorManage.getInstance().collectInit(mApplication, getChannelName(), getChannelVersion());
                MonitorManage.getInstance().addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
                    @Override
                    public void uploadData(Map<String, String> map) {
                        uploadMonitorLog(map);
                    }
                });

                MonitorManage.getInstance().addMonitorChannelListener(new MonitorManage.uploadMonitorChannelListener() {
                    @Override
                    public void uploadData(Map<String, String> map) {
                        uploadMonitorChannel(map);
                    }
                });
            }
        } else {
            MonitorManage.getInstance().collectInit(mApplication, getChannelName(), getChannelVersion());
            MonitorManage.getInstance().addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
                @Override
                public void uploadData(Map<String, String> map) {
                    uploadMonitorLog(map);
                }
            });

            MonitorManage.getInstance().addMonitorChannelListener(new MonitorManage.uploadMonitorChannelListener() {
                @Override
                public void uploadData(Map<String, String> map) {
                    uploadMonitorChannel(map);
                }
            });
        }

    }
}
