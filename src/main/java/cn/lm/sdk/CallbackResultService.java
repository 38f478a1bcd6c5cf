/*
 * Holds SDK-wide state in static fields (init result, session, callbacks, login flags and two
 * timers) and drives initialization around it. The asynchronous getInitData posts to the init URL
 * and parses the reply. On code 0 it loads a saved user, marks isInit, starts the phone-verify
 * listener, reports success and loads the floating ball. The synchronous getInitData rebuilds the
 * result from locally saved data when nothing is in memory. The red-dot and logger timers run on
 * daemon Timers started statically, and the service instance only cancels them when destroyed.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.RedDotUpdateCallback;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.InitNotice;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.entry.RoleData;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.Logger;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import com.module.jpush.sdk.JGMannage;
import com.module.jpush.sdk.JGVerifyListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Static members live for the whole process whether or not a service instance exists. The
 * instance's only link to them is cancelling both timers in onDestroy.
 */
public class CallbackResultService extends Service {
    public static LoginCallback loginCallBack;
    public static CommonCallBack commonCallBack;
    public static ChargeCallback chargeCallBack;
    public static Session mSession;
    /**
     * Set true after a successful remote init or a successful parse of saved data, and set false
     * after a failed remote init.
     */
    public static boolean isInit = false;
    public static InitResult initResult;
    public static boolean isLogin = false;
    /**
     * A null value means no timer is running; the start and stop methods keep that rule, and
     * loggerTimer follows it too.
     */
    private static Timer redDotTimer;
    private static Timer loggerTimer;
    public static String channelName;
    public static RoleData roleData;
    /**
     * Only the verify listener sets this, to true; nothing here resets it.
     */
    public static boolean isAutoPhoneLogin = false;

    public static boolean isOpenPush;

    //加载本地保存的用户信息
    public static void autoLoadUser(Context context) {
        UserDataBase userDB = UserDataBase.getInstance(context);

        // An existing session is kept as is and only logged. Otherwise the first stored session
        // wins, with saved user info as the fallback.
        if (mSession == null) {
            Session[] sessionArray = userDB.getAllSessions();
            if (sessionArray != null && sessionArray.length > 0) {
                // Which session comes first is decided by the database's ordering.
                mSession = sessionArray[0];
            } else {
                UserInfo info = FileUtil.getUserInfo(context);
                if (info != null) {
                    mSession = new Session();
                    mSession.userName = info.getUserName();
                    mSession.password = info.getUserPassword();
                    // Writing the rebuilt session to the database lets later calls find it among
                    // the stored sessions instead of the file.
                    userDB.update(mSession);
                }
            }
        } else {
            Logger.d("init no user");
        }
    }

    /**
     * initCallBack gets 0 for a parsed result with code 0 and 1 otherwise. initResult is
     * overwritten even when parsing yields null.
     */
    protected static void getInitData(boolean isLand, final Activity context, String platformId, String platformKey, final InitCallback initCallBack) {
        HttpRequestManager httpManager = HttpRequestManager.getInstance();
        String url = ApiClient.getInstance(context).init(platformId, platformKey);
        httpManager.submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url, null, new ResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                initResult = InitResult.parseJson(json);
                if (initResult != null && initResult.getCode() == 0) {
                    UserInfo userInfo = FileUtil.getUserInfo(context);
                    // The user is loaded and isInit set before the callback fires, so the game
                    // sees a ready session inside it. The floating ball loads after the callback.
                    autoLoadUser(context);
                    isInit = true;
                    getAutoPhoneLoginToken(context);
                    initCallBack.callback(0, "初始化成功,外部");
                    FlyingBall.getInstance().load(context, initResult);
                } else {
                    isInit = false;
                    // A null parse is shown as a network failure; otherwise the server's message
                    // is appended.
                    ToastUitl.ToastMessage(context, initResult == null ? "网络异常, 初始化失败" : "初始化失败, " + initResult.getMessage());
                    initCallBack.callback(1, "初始化失败");
                }
                Logger.d("getInitData initResult:" + initResult);
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
                // The error path leaves isInit and initResult as they were.
                if (initCallBack != null) {
                    initCallBack.callback(1, "初始化失败" + exception.getMessage());
                }

            }
        });
    }

    protected static void getAutoPhoneLoginToken(Context context) {
        JGMannage.getInstance().init(context, new JGVerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // Both checks are needed: the listener must report 7000 and the init result must
                // have phone auth 1. initResult is read when the listener answers, not when it was
                // registered.
                if (code == 7000 && initResult != null && initResult.getPhoneAuth() == 1) {
                    isAutoPhoneLogin = true;
                    Log.d("lmsdk_sdk", "isAutoPhoneLogin:" + isAutoPhoneLogin);
                }
                Logger.d("getToken code=" + code + ", message=" + content + ", operator=" + operator);
            }

            @Override
            public void onEvent(int code, String event) {
            }

            @Override
            public void onClicked(boolean b) {
            }
        });
    }

    protected static void downloadFloatImages(Context context) {
    }

    /**
     * Synchronized so that concurrent callers parse the saved data only once. A failed parse or a
     * non-zero code leaves initResult null, so the next call tries the file again. The notice is
     * shown only on this parsing path, once per in-memory load.
     */
    public static synchronized InitResult getInitData(Activity context) {
        if (initResult == null) {
            String initData = FileUtil.getInitData(context);
            initResult = InitResult.parseJson(initData);

            if (initResult == null || initResult.getCode() != 0) {
                initResult = null;
                return null;
            } else {
                isInit = true;

                showInitNotice(context,initResult.getInitNotice());

                autoLoadUser(context);
                return initResult;
            }
        } else {
            return initResult;
        }
    }

    /**
     * 展示初始化公告
     * @param context 上下文
     * @param initNotice 公告
     */
    private static void showInitNotice(final Activity context,final InitNotice initNotice){
        if(initNotice == null){
            return;
        }

        // A notice log is sent with 0 when the notice is shown and with 1 when it is confirmed
        // with a link.
        ApiClient.getInstance(context).sendNoticeLog(0,initNotice.getId(),"0");

        int orientationFlag = context.getResources().getConfiguration().orientation;

        // Portrait uses the portrait image; landscape or an undefined orientation uses the
        // landscape image.
        String noticeImage = orientationFlag == Configuration.ORIENTATION_PORTRAIT?initNotice.getImage():initNotice.getLandImage();

        // An image notice goes to the ad dialog, while a text notice gets a tips dialog whose
        // button label depends on whether a URL exists.
        if(!TextUtils.isEmpty(noticeImage)){
            DialogHelper.showNoticeAdDialog(context,noticeImage,initNotice.getUrl(),initNotice.getTitle());
        }else {
            final boolean hasUrl = !TextUtils.isEmpty(initNotice.getUrl());
            String confirmText = hasUrl ?"查看详情":"好的, 我知道了";

            DialogHelper.showTipsOnlyNoCancel(context,initNotice.getTitle(),initNotice.getContent(),confirmText).setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    // Without a URL, confirming does nothing more here.
                    if(hasUrl){
                        ApiClient.getInstance(context).sendNoticeLog(1,initNotice.getId(),"0");
                        // Url type "1" opens the link in an external viewer via ACTION_VIEW. Any
                        // other value, including null, opens the in-app web view with the URL and
                        // flag 1.
                        if("1".equals(initNotice.getUrlType())){
                            Uri uri = Uri.parse(initNotice.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, CommonWebviewActivity.class);
                            intent.putExtra("webview_url", initNotice.getUrl());
                            intent.putExtra("flag", 1);
                            context.startActivity(intent);
                        }

                    }
                }
            });

        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported, so the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("CallbackResultService onCreate");
    }


    /**
     * 兼容 Android 8.0 通知栏
     * <p>
     */
    private void startForeground() {
        try {
            // The channel id is the package name plus ".fusion". Below Android O nothing is
            // posted. The local channelName hides the static field of the same name.
            String channelId = getPackageName() + ".fusion";
            String channelName = Utils.getAppName(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
                Notification notification = builder.build();
                startForeground(1, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Passing false keeps any posted notification visible. The timers are cancelled next so
        // their tasks stop once the service is gone.
        stopForeground(false);
        Logger.d("CallbackResultService onDestroy");
        stopRedDotTask();
        stopLoggerTask();
        super.onDestroy();
    }

    public static void startRedDotTask(Context context) {
        Logger.d("startRedDotTask");
        // Only one timer runs at a time, so repeated calls while one exists are ignored.
        if (redDotTimer == null) {
            RedDotTimerTask redDotTimerTask = new RedDotTimerTask(context);
            redDotTimer = new Timer(true);
            // Daemon timer: the first run is immediate, then it repeats every 10 * 60 * 1000 =
            // 600000 ms, ten minutes.
            redDotTimer.schedule(redDotTimerTask, 0, 10 * 60 * 1000);
        }
    }


    /**
     * Cancel plus null lets a later startRedDotTask create a fresh timer, because a cancelled
     * Timer cannot be rescheduled.
     */
    public void stopRedDotTask() {
        if (redDotTimer != null) {
            redDotTimer.cancel();
            redDotTimer = null;
        }
    }


    public static void startLoggerTask(Context context) {
        if (loggerTimer == null) {
            LoggerTimerTask timerTask = new LoggerTimerTask(context);
            loggerTimer = new Timer(true);
            // Same pattern as the red-dot timer, with a period of 3 * 60 * 1000 = 180000 ms, three
            // minutes.
            loggerTimer.schedule(timerTask, 0, 3 * 60 * 1000);
        }
    }

    public void stopLoggerTask() {
        if (loggerTimer != null) {
            loggerTimer.cancel();
            loggerTimer = null;
        }
    }

    /**
     * 定时检测红点的类
     */
    private static class RedDotTimerTask extends TimerTask {

        /**
         * Holds the context given to startRedDotTask for as long as the timer runs.
         */
        private Context mContext;

        public RedDotTimerTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void run() {
            // Runs on the timer's background thread on every tick.
            ApiClient.getInstance(mContext).redDotUpdate(mContext, new RedDotUpdateCallback() {
                @Override
                public void onFinish(boolean hasRedDot, boolean hasUpdate) {
                    // The floating ball changes only when at least one flag is true, and both
                    // flags are passed through. For example, (false, true) still reaches
                    // displayRedDot.
                    if(!hasRedDot && !hasUpdate){
                        Logger.d("红点无需更新");
                    }else {
                        Logger.d("检测到红点需要更新");
                        FlyingBall.getInstance().displayRedDot(hasRedDot,hasUpdate);
                    }
                }
            });
        }
    }

    /**
     * 定时日志统计的类
     */
    private static class LoggerTimerTask extends TimerTask {

        private Context mContext;

        public LoggerTimerTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void run() {
            // The three logs are sent one after another on every tick, on the timer thread.
            ApiClient.getInstance(mContext).sendFloatViewLog();
            ApiClient.getInstance(mContext).sendLoginRegisterLog();
            ApiClient.getInstance(mContext).sendMenuLog();
        }
    }
}
