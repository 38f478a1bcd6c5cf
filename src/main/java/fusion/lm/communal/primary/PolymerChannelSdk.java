/*
 * Base class that each channel adapter extends, running one fixed start-up, login and payment flow
 * around abstract channel hooks. Start-up fetches settings on a pool thread, asks for the
 * phone-state permission, calls the subclass's initChannel, and after channel success posts a
 * server init (up to three tries), may show a notice page, checks for an update and reports
 * initSuc. Login goes through the subclass, then through server verification, which stores
 * user_id, starts a 60-second account-status heartbeat and schedules a sub-package check. Pay
 * creates a server order, then opens an in-app pay page or calls payChannel, both through a
 * main-looper handler. The flags hasInit, hasLogin and hasLimit, plus user_id and initResult, are
 * written on pool threads and read on the main thread; initModule must run first because it sets
 * activity and globalListener, which the later callbacks use.
 */
package fusion.lm.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.bean.BaseOrderId;
import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.bean.IOrder;
import fusion.lm.communal.bean.InitResult;
import fusion.lm.communal.bean.LogStatus;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.bean.UrlResult;
import fusion.lm.communal.element.FusionChaActivity;
import fusion.lm.communal.element.NoticeActivity;
import fusion.lm.communal.primary.listenercallbacks.BaseListener;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.PageFinishListener;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.ui.NoticeDialog;
import fusion.lm.communal.ui.UpdateUIDialog;
import fusion.lm.communal.update.DownLoadService;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.CrashHandler;
import fusion.lm.communal.utils.MessageManager;
import fusion.lm.communal.utils.encode.Encryption;
import fusion.lm.communal.utils.encode.MD5Provider;
import fusion.lm.communal.utils.various.AppPermissionUtil;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.NetWorkUtils;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.communal.utils.various.UIUtil;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the game-facing CommonInterface and as an ActivityCallback, and passes itself to
 * PolymerApiUtil as the interface for every server post. Subclasses provide initChannel,
 * loginChannel, logoutChannel, payChannel, submitChannelData, exitChannel and onCreate. They can
 * also override the hooks onSetUrl, getChannelInitSpecialParam, getChannelOrderSpecialParam,
 * getOrderClass and initStatisticsSdkType.
 */
public abstract class PolymerChannelSdk implements CommonInterface, ActivityCallback {

    /**
     * Serves as the handler message code and also as the request code passed to
     * startActivityForResult when the pay page opens.
     */
    protected static final int TYPE_CHA_PAY = 200;
    /**
     * Handler message codes. They resolve to 100, 101, 102 and 103, and TYPE_PAY_CHANNEL resolves
     * to 300, so none of them collides with TYPE_CHA_PAY (200) in the handler's switch.
     */
    private static final int TYPE_SHOW_DOWNTIME_DIALOG = 100;
    private static final int TYPE_SHOW_INIT_DIALOG = TYPE_SHOW_DOWNTIME_DIALOG + 1;
    private static final int TYPE_SHOW_UPDATE_DIALOG = TYPE_SHOW_DOWNTIME_DIALOG + 2;
    private static final int TYPE_CHECK_PACKAGE = TYPE_SHOW_DOWNTIME_DIALOG + 3;
    private static final int TYPE_PAY_CHANNEL = TYPE_SHOW_DOWNTIME_DIALOG + 200;
    /**
     * Heartbeat delay in milliseconds: 60 * 1000 = 60000, so one account-status check each minute
     * while logged in.
     */
    private static long HEARTBEATINTERVAL = 60 * 1000;
    protected static String TAG = "fusion_lm_sdk";
    /**
     * Set in initModule. Most callbacks call it on the UI thread without a null check, so any
     * callback that fires before initModule would fail.
     */
    protected FusionsdkListener globalListener;
    /**
     * Always this, assigned in initModule. It is handed to PolymerApiUtil and FusionChaActivity so
     * they can read channel name, version and the other interface data.
     */
    private CommonInterface commonInterface;
    private Activity activity;
    /**
     * Set by updateApkManage and read right after it by notifyInitSuc to choose between the update
     * dialog and a direct initSuc.
     */
    private boolean isUpdateApk = false;
    /**
     * Reposts itself after each check, so once reportHeart schedules it, it repeats every
     * HEARTBEATINTERVAL. It stops only when removeCallbacks runs in removeHeart, onDestroy or the
     * next reportHeart.
     */
    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            checkAccountStatus();
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    };
    /**
     * Given to initChannel. On success it starts the server init; on failure it forwards the
     * reason on the UI thread with the channel-init-failure prefix added.
     */
    private initListener listener = new initListener() {
        @Override
        public void initSuc(Map<String, String> params) {
            FLogger.d(TAG, "" + (params != null ? params.toString() : "null"));
            connectServer();
        }

        @Override
        public void initFailed(final String reason) {
            FLogger.d(TAG, "" + reason);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initFailed("渠道初始化失败:" + reason);
                }
            });
        }
    };
    /**
     * Becomes true only after connectServer gets code 0 from the server init. login, submitData
     * and pay check it, and exit falls back to the built-in dialog while it is false.
     */
    private boolean hasInit = false;
    private String moduleName;
    /**
     * Written by connectServer on a pool thread and read by login and by the init-notice handler
     * case. It stays null until the first init response arrives, so login refuses to run before
     * then.
     */
    private InitResult initResult;
    private String updateUrlStr = "";
    private String updateType = "";
    private UpdateUIDialog updateUIDialog;
    /**
     * Bound to the main looper, so every dialog, activity launch and channel pay call posted here
     * runs on the UI thread, whichever pool thread sent the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The notice text arrives in msg.obj. A null or empty text is replaced by the
                // default "server down" text before the dialog is shown.
                case TYPE_SHOW_DOWNTIME_DIALOG:
                    String content = (String) msg.obj;
                    if (TextUtils.isEmpty(content)) {
                        content = "服务器停机中...";
                    }
                    NoticeDialog noticeDialog = new NoticeDialog(activity, "", content, "", null);
                    noticeDialog.show(1);
                    break;
                // The dialog appears only when both title and content are non-empty. It uses style
                // 2 when the init result is banned and style 1 otherwise.
                case TYPE_SHOW_INIT_DIALOG:
                    InitResult.InitNotice init_notice = initResult.getInit_notice();
                    String title = init_notice.getTitle();
                    String noticeContent = init_notice.getContent();
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(noticeContent)) {
                        int type = 2;
                        if (!initResult.isBan()) {
                            type = 1;
                        }
                        NoticeDialog initDialog = new NoticeDialog(activity, title, noticeContent, "", null);
                        initDialog.show(type);
                    }
                    break;
                // msg.obj holds the spread JSON string returned by updateApkManage. An empty
                // string returns early, so no dialog is created and updateUIDialog keeps its
                // earlier value.
                case TYPE_SHOW_UPDATE_DIALOG:
                    //更新公告弹窗
                    String urlContent = (String) msg.obj;
                    if (TextUtils.isEmpty(urlContent)) return;
                    FLogger.e("lm_base_sdk" + urlContent);
                    updateUIDialog = new UpdateUIDialog(activity, urlContent);
                    updateUIDialog.show();
                    break;
                // Runs two seconds after a verified login (see notifyLoginSuc). Each message
                // builds a fresh controller, which reports back through subControllerlistener.
                case TYPE_CHECK_PACKAGE:
                    //分包真实性校验
                    SubPackageController subPackageController = new SubPackageController(subControllerlistener);
                    subPackageController.check(activity,getChannelName(),getChannelVersion());
                    break;
                // msg.obj is built in pay() as [pay URL, server order id, game order id]. The
                // static setters on FusionChaActivity must run before the launch, because that
                // activity reads the listener and interface from them. Any launch failure is only
                // logged, so no pay result reaches the game in that case.
                case PolymerChannelSdk.TYPE_CHA_PAY:
                    // 支付
                    String[] objs = (String[]) msg.obj;
                    FusionChaActivity.setINafsdkListener(globalListener);
                    FusionChaActivity.setICommonInterface(commonInterface);
                    try {
                        Intent intent = new Intent(activity, FusionChaActivity.class);

                        intent.putExtra("url", objs[0]);
                        intent.putExtra("", objs[1]);
                        intent.putExtra("", objs[2]);

                        activity.startActivityForResult(intent, TYPE_CHA_PAY);
                    } catch (Exception e) {
                        FLogger.Ex(TAG, e);
                    }
                    break;
                // For orders that are not in-app pages, the subclass's payChannel runs on the UI
                // thread. The MyPayListener attaches the game's order id to whatever result the
                // channel reports.
                case PolymerChannelSdk.TYPE_PAY_CHANNEL:

                    FusionPayParams pay = (FusionPayParams) msg.obj;
                    payChannel(activity, pay, new MyPayListener(pay.getOrderId()));
                    break;
            }

        }
    };
    /**
     * Cleared by channel logout or failure, by logout(), by exit confirmation and by a sub-package
     * restriction. It is set only in loginVerify after the server accepts the login.
     */
    private boolean hasLogin = false;
    /**
     * Passed to loginChannel so the subclass can report results. A channel login is not final
     * until the server verification in loginVerify succeeds.
     */
    private loginStateListener iloginStateListener = new loginStateListener() {
        @Override
        public void onLoginSuc(Map<String, String> resultMap, IverifyListener verifyListener) {
            FLogger.i(TAG, "渠道登录成功,开始验证...");
            loginVerify(resultMap, verifyListener);
        }

        // Clears the login flag and user_id, then reports the reason to the game on the UI thread.
        // The cleared user_id means a later login with the same account is not treated as a
        // duplicate.
        @Override
        public void onLoginFailed(final String reason) {
            hasLogin = false;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginFailed(reason);
                }
            });
            user_id = "";
        }

        @Override
        public void onLogout(final boolean isShowLoginUi) {
            hasLogin = false;
            FLogger.d(TAG, "" + isShowLoginUi);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLogout(isShowLoginUi);
                }
            });
            removeHeart();
            user_id = "";
        }
    };
    /**
     * Null until the first verified login, and set to "" by channel failure or logout. loginVerify
     * compares against it to drop repeat verifications for the account already logged in.
     */
    private String user_id;
    /**
     * Once set by a value-1 restriction it is never cleared in this class, so every later login()
     * call is refused for the rest of the process.
     */
    boolean hasLimit =false;
    /**
     * Value 1 shows a message (with a default text when none is given), blocks further logins and
     * tells the game it was logged out without showing the login UI. Value 2 ends the process at
     * once. Any other value is ignored.
     */
    SubPackageController.Listener subControllerlistener = new SubPackageController.Listener() {
        @Override
        public void onRestrict(int value, String message) {
            if(value==1){
                //提示
                if(TextUtils.isEmpty(message)){
                message = "游戏异常，请咨询开发商...";
            }
                UIUtil.toastShortOnMain(activity,message);
                hasLimit = true;
                hasLogin = false;
                if(globalListener!=null){
                    globalListener.onLogout(false);
                }
            } else if(value==2){
                //提示完退出
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    };

    /**
     * Stores the listener, this and the activity before any work starts, because every later
     * callback uses them. The blocking get() calls run on a pool thread. If the first settings
     * result serializes to "{}", exactly one more request is made; if that second result is also
     * "{}", init fails with an empty reason. Exceptions thrown while waiting, including a network
     * failure wrapped in ExecutionException, are shown as a toast and reported as an init failure
     * carrying their message.
     */
    @Override
    public void initModule(final Activity activity, final FusionsdkListener givelistener) {
        FLogger.d(TAG, "");
        globalListener = givelistener;
        commonInterface = this;
        this.activity = activity;
        // The settings requests are waited for on a pool thread, not on the caller's main thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Future<UrlResult> getUrlFuture;

                    getUrlFuture = getUrlRresult();
                    FLogger.d("fusion_lm_sdk","UrlResult getUrlFuture=="+getUrlFuture.get().buildJson());
                    // get() on a completed Future returns the same cached result, so these
                    // repeated calls do not send the request again; only the new getUrlRresult()
                    // call does.
                    if(getUrlFuture.get().buildJson().equals("{}")){
                        getUrlFuture = getUrlRresult();
                    }

                    if(getUrlFuture!=null && !getUrlFuture.get().buildJson().equals("{}")){
                        final Future<UrlResult> urlFuture = getUrlFuture;
                        // The permission request needs the UI thread, so the completed future is
                        // passed over through runUI.
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                getPermission(urlFuture);
                            }
                        });
                    } else {
                        channelInitFail("");
                    }
                } catch (Exception e) {
                    FLogger.e(TAG, " init error... " + e.getMessage());
                    UIUtil.toastShortOnMain(activity, "" + e.getMessage());
                    e.printStackTrace();
                    channelInitFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Waits on the already-resolved settings future again on a pool thread, then calls the
     * subclass's initChannel on the UI thread. A null result or an exception from get() leaves
     * isChannelInit false, and init fails with an empty reason.
     */
    private void goChannelInit(final Future<UrlResult> getUrlFuture) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean isChannelInit = false;
                try {
                    UrlResult urlResult = getUrlFuture.get();
                    if (urlResult != null) {
                        isChannelInit = true;
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                initChannel(activity, listener);
                            }
                        });
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isChannelInit) {
                    channelInitFail("");
                }
            }

        });
    }

    /**
     * Dismissing the update dialog here keeps it from outliving its window. Stopping the download
     * service and removing the heartbeat are wrapped together, so a failure in the first step also
     * skips the heartbeat removal.
     */
    @Override
    public void onDestroy(Activity activity) {
        if(updateUIDialog!=null){
            updateUIDialog.dismiss();
            updateUIDialog = null;
        }
        FLogger.d(TAG, "onDestroy=======");
        try {
            activity.stopService(new Intent(activity,
                    DownLoadService.class));
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取域名，线程池
     */
    private Future<UrlResult> getUrlRresult() {
        Future<UrlResult> getUrlFuture;
        getUrlFuture = ThreadManager.getInstance().getThreadPool().submit(new Callable<UrlResult>() {
            @Override
            public UrlResult call() throws Exception {

                Map<String, String> params = new HashMap<>(2);
                if (!ReleaseSwitch.ON_LINE) {
                    params.put("is_test", "1");
                }
                String sb = new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT));
                String url = PolymerUrls.getInstance().getUrl(sb, "api_url", "get_setting");
                UrlResult urlResult = PolymerApiUtil.postNafCommonApi(commonInterface, url, params, UrlResult.class);
                String bodyData = urlResult.buildJson();
                // onSetUrl receives the body before PolymerUrls.init loads it. The init step still
                // uses this local string, which the hook cannot replace because it returns
                // nothing.
                onSetUrl(bodyData);//供渠道层对域名数据格式作自定义处理
                PolymerUrls.getInstance().init(bodyData);

                //崩溃日志上报
                CrashHandler.getInstance().tryReportLog(getChannelName(), getChannelVersion());
                return urlResult;
            }
        });
        return getUrlFuture;
    }

    /**
     * Both granted and denied lead to goChannelInit, so the phone-state permission is requested
     * but not required for start-up.
     */
    private void getPermission(final Future<UrlResult> getUrlFuture) {
        AppPermissionUtil.requestPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"}, false, new AppPermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                goChannelInit(getUrlFuture);
            }

            @Override
            public void onPermissionDenied() {
                goChannelInit(getUrlFuture);
                FLogger.e(TAG, " permission deny of  android.permission.READ_PHONE_STATE");
            }
        });
    }

    /**
     * Default no-op. It runs on the pool thread inside the settings task.
     */
    protected void onSetUrl(String bodyData) {
        //供渠道层对域名数据格式作自定义处理
    }

    protected abstract void onCreate(Application application);

    /**
     * Runs on a pool thread. With no network it shows a toast and fails init. Otherwise it posts
     * the server init up to three times: a null result, null data or null d fails at once without
     * retrying, and a nonzero code retries. For example, codes 1, 1, 0 break on the third try,
     * while 1, 1, 1 end the loop and fail. On success it sets hasInit and either calls
     * notifyInitSuc directly on this thread or opens the notice page and calls it from pageFinish.
     */
    protected void connectServer() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    //检查网络是否畅通
                    UIUtil.toastShortOnMain(activity, "检测到无网络...");
                    channelInitFail("");
                    return;
                }
                int req = 0;
                for (int i = 0; i < 3; i++) {
                    String url = PolymerUrls.getInstance().getUrl(3, "init", "");
                    initResult = PolymerApiUtil.postNafCommonApi(commonInterface, url, getChannelInitSpecialParam(), InitResult.class);
                    if (initResult == null) {
                        channelInitFail("");
                        return;
                    }

                    if (initResult.getData() == null) {
                        channelInitFail("");
                        return;
                    }

                    if (initResult.getData().getD() == null) {
                        channelInitFail("");
                        return;
                    }

                    // Each recognised key in the d JSON is copied into the shared PolymerParams or
                    // PolymerUrls before the code is checked, so even a failed attempt can
                    // overwrite those values. A JSON parse error is only logged, and the attempt
                    // is still judged by its code.
                    try {
                        JSONObject jsonObject = new JSONObject(initResult.getData().getD());
                        if (jsonObject.has("tf_planid")) {
                            PolymerParams.getInstance().setTf_planId(jsonObject.getString("tf_planid"));
                        }
                        if (jsonObject.has("")) {
                            PolymerParams.getInstance().setTf_pfname(jsonObject.getString(""));
                        }
                        if (jsonObject.has("package_id")) {
                            PolymerParams.getInstance().setNaf_package_id(jsonObject.getString("package_id"));
                        }
                        if (jsonObject.has("pay_url")) {
                            PolymerUrls.PARPY_URL = jsonObject.getString("pay_url");
                        }
                        if (jsonObject.has("is_register")) {
                            int is_register = jsonObject.getInt("is_register");
                            FLogger.v(TAG, is_register + "-->   0:不是初始化；1:是首次初始化");
                            // is_register == 1 marks a first-time init, and only then is the
                            // statistics switch requested.
                            if(is_register == 1){
                                //首次初始化时检查统计SDK开关
                                checkStatisticsSDK();
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (initResult.getCode() == 0) {
                        break;
                    } else {
                        // req only records how many attempts have failed, for the log. The loop
                        // bound of 3 is what limits retries.
                        req = i + 1;
                        FLogger.e(TAG, "" + req + "");
                    }
                }

                if (initResult.getCode() != 0) {

                    //初始化失败提示
                    FLogger.v(TAG, "initResult.getCode() :"+initResult.getCode());
                    UIUtil.toastShortOnMain(activity, "");
                    FLogger.i(TAG, "");
                    channelInitFail("");
                    return;
                }
                FLogger.d(TAG, "initResult:" + String.valueOf(initResult));
                hasInit = true;
                // When no notice is configured, notifyInitSuc runs on this pool thread. That
                // matters because it makes a blocking network post inside updateApkManage.
                if(initResult.getInit_notice()== null){
                    FLogger.v(TAG, "没有配置公告 init_notice == null");
                    notifyInitSuc();
                } else{
                    NoticeActivity.startAnnouncementActivity(activity,
                            initResult.getInit_notice().getNotice_cfg(),
                            initResult.getInit_notice().getType_id(),
                            new PageFinishListener() {
                                @Override
                                public void pageFinish() {
                                    notifyInitSuc();
                                }
                            });
                }

            }

        });
    }
    //热云等数据统计SDK回调
    public void initStatisticsSdkType(int type){}

    /**
     * The default returns null, and that null is sent as the init request's parameter map unless a
     * subclass overrides this.
     */
    @Deprecated
    protected Map<String,String> getChannelInitSpecialParam(){return null;}
    /**
     * Posts check/active with no parameters on a pool thread. Only when result, data, d and the
     * equal_date key all exist does it pass the value to initStatisticsSdkType. A JSON error is
     * only logged.
     */
    protected void checkStatisticsSDK() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                String url = PolymerUrls.getInstance().getUrl(3, "check", "active");
                //请求接口 /check/active
                LogStatus logStatus = PolymerApiUtil.postNafCommonApi(commonInterface, url, params, LogStatus.class);
                if(logStatus != null && logStatus.getData() != null && logStatus.getData().getD() != null){
                    try {
                        JSONObject jsonObject = new JSONObject(logStatus.getData().getD());
                        if(jsonObject.has("equal_date")){
                            int openUpData = jsonObject.getInt("equal_date");
                            FLogger.v( "fusion_lm_sdk" , "openUpData:"+openUpData);
                            initStatisticsSdkType(openUpData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Delivers on the UI thread. A null or empty message is passed as "", so the game never
     * receives null from this path. Nothing happens when globalListener is null.
     */
    private void notifyInitFail(final String msg) {
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                if (globalListener != null) {
                    if (TextUtils.isEmpty(msg)) {
                        globalListener.initFailed("");
                    } else {
                        globalListener.initFailed(msg);
                    }
                }
            }
        });
    }

    /**
     * updateApkManage runs first and makes a blocking post, so this method must not run on the
     * main thread. When update data is present, the update dialog is posted in place of initSuc;
     * otherwise initSuc("") goes to the game on the UI thread.
     */
    private void notifyInitSuc() {
        FLogger.i(TAG, "回调cp  sdk初始化成功");
        String urlContent =  updateApkManage();
        if(isUpdateApk) {
            FLogger.e(TAG, "");
            Message msg = new Message();
            msg.what = TYPE_SHOW_UPDATE_DIALOG;
            msg.obj = urlContent;//string
            handler.sendMessage(msg);
        }else{
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initSuc("");
                }
            });
        }

    }

    //更新公告弹窗
    private String updateApkManage() {
        Map<String, String> params = new HashMap<>();
        Log.e("fusion_lm_sdk", "updateApkManage");
        String url = PolymerUrls.getInstance().getUrl(3, "spread", "index");
        String postNafDataApi = PolymerApiUtil.postNafDataApi(commonInterface, url, params);
        try {
            JSONObject obj = new JSONObject(postNafDataApi);
            if (obj.has("data")) {
                isUpdateApk = true;
                JSONObject data = obj.getJSONObject("data");
                String encryptedData = data.getString("");
                String encryptedKey = MD5Provider.md5string(data.getString(""));
                String key = PolymerApiUtil.getEncKey(encryptedKey + encryptedKey, "" + System.currentTimeMillis());
                String decData = Encryption.decrypt(encryptedData, key.substring(0, key.length() - 13));
                FLogger.e("fusion_lm_sdk", decData);
                JSONObject reData = new JSONObject(decData);
                JSONObject spread = reData.getJSONObject("spread");
                updateUrlStr = spread.getString("link");
                updateType = spread.getString("type");
                //返回content
                return spread.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isUpdateApk = false;
        }
        return "";
    }

    /**
     * 调起渠道登录
     */

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "调起登录接口");
        if (initResult == null) {
            UIUtil.toastShortOnMain(activity, "");
            return;
        }
        if (initResult.isBan()) {
            FLogger.i(TAG, "");
            connectServer();
            return;
        }
        if (!hasInit) {
            FLogger.e(TAG, "未初始化成功...");
            UIUtil.toastShortOnMain(activity, "");
            return;
        }
        if (hasLogin) {
            UIUtil.toastShortOnMain(activity, "已处于登录状态,请先登出...");
            return;
        }
        if(hasLimit){
            UIUtil.toastShortOnMain(activity, "无法执行登录操作");
            return;
        }
        loginChannel(activity, iloginStateListener);
    }

    /**
     * Called on the UI thread from goChannelInit. The subclass must report through the given
     * listener's initSuc or initFailed, or through channelInitSuccess or channelInitFail, or
     * start-up stops there.
     */
    protected abstract void initChannel(Activity activity, initListener initListener);

    /**
     * Helper for subclasses. It sends data as one JSON string under "data" to
     * user/channel_loginParams. The listener, called on a pool thread, gets the response's d
     * string, or "" when the result, data or d is missing or empty.
     */
    protected void getLoginParams(final HashMap<String, String> data, final BaseListener baseListener) {

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String jsonStr = GsonUtil.GsonToString(data);
                Map<String, String> param = new HashMap<>();
                param.put("data", jsonStr);
                String url = PolymerUrls.getInstance().getUrl(3, "user", "channel_loginParams");
                BaseResultInfo postCommonApi = PolymerApiUtil.postNafCommonApi(commonInterface, url, param, BaseResultInfo.class);
                if (baseListener != null) {
                    if (postCommonApi != null && postCommonApi.getData() != null && !TextUtils.isEmpty(postCommonApi.getData().getD())) {
                        baseListener.onResult(postCommonApi.getData().getD());
                    } else {
                        baseListener.onResult("");
                    }
                }
            }
        });
    }

    /**
     * A null or empty channel result is only logged, so the game gets no login callback at all.
     * The server verification runs on a pool thread. A failed post or nonzero code shows the
     * server message (or a blank toast) and reports onLoginFailed(""). A verified uid equal to the
     * current user_id returns silently. For example, with user_id "123" and a server reply of
     * "123", no callback fires and the heartbeat is not reset.
     */
    private void loginVerify(final Map<String, String> resultMap, final IverifyListener verifyListener) {
        if (resultMap != null && !resultMap.isEmpty()) {
            String jsonStr = GsonUtil.GsonToString(resultMap);
            final HashMap<String, String> data = new HashMap<String, String>();
            data.put("data", jsonStr);
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String url = PolymerUrls.getInstance().getUrl(3, "user", "login");
                    ServerLoginResult serverLoginReulst = PolymerApiUtil.postNafCommonApi(commonInterface, url, data, ServerLoginResult.class);
                    FLogger.d(TAG, "" + url);
                    FLogger.d(TAG, "" + serverLoginReulst);

                    if (serverLoginReulst == null || serverLoginReulst.getCode() != 0) {
                        if (serverLoginReulst != null && serverLoginReulst.getMsg() != null) {
                            UIUtil.toastShortOnMain(activity, serverLoginReulst.getMsg());
                        } else {
                            UIUtil.toastShortOnMain(activity, "");
                        }
                        FLogger.i(TAG, "");
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                globalListener.onLoginFailed("");
                            }
                        });
                        return;
                    }
                    String uid = serverLoginReulst.getUser_id();
                    if (TextUtils.isEmpty(uid)) {
                        FLogger.i(TAG, "");
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                globalListener.onLoginFailed("");
                            }
                        });
                        return;
                    }

                    String cur_userid=uid;
                    if (cur_userid.equals(user_id)){
                        FLogger.d(TAG,"cur_userid is equals userid");
                        return;
                    }


                    // Missing age, realNameStatus or isVisitors keys default to "0" before being
                    // copied into the login result, so the game always sees these three fields.
                    String age = "";
                    String realNameStatus = "";
                    String isVisitors = "";
                    if (resultMap.containsKey("age")) {
                        age = resultMap.get("age");
                    } else {
                        age = "0";
                    }

                    if(resultMap.containsKey("realNameStatus") ){
                        realNameStatus = resultMap.get("realNameStatus");
                    }else {
                        realNameStatus = "0";
                    }

                    if(resultMap.containsKey("isVisitors")){
                        isVisitors = resultMap.get("isVisitors");
                    }else {
                        isVisitors = "0";
                    }
                    serverLoginReulst.setAge(age);
                    serverLoginReulst.setAdultStatus(realNameStatus);
                    serverLoginReulst.setIsVisitors(isVisitors);
                    // user_id and hasLogin are set before notifyLoginSuc so the heartbeat and the
                    // pay checks that follow see the logged-in state.
                    user_id =cur_userid;
                    hasLogin = true;

                    notifyLoginSuc(serverLoginReulst, verifyListener);

                }
            });
        } else {
            FLogger.e(TAG, "参数为空,停止验证");
        }
    }

    /**
     * Returns null before any login and "" after a failure or logout. The heartbeat sends this
     * value as user_id.
     */
    public String getUser_id(){
        return user_id;
    }

    // 实名认证获取时间、年龄
    @Override
    public void checkRealNameInfo(Activity activity,CheckRealNameInfo checkRealNameInfo) { }
    @Override
    public void uploadAccountTimes(Activity activity, long seconds) { }
    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback callback) { }

    /**
     * Builds the map sent to the game. The channel name comes from the server's f_channel, falling
     * back to this channel's name. When the two differ, the version is forced to "1.0"; for
     * example, own name chanA version 3.2 with f_channel chanB gives chanB and 1.0. Entries
     * returned by the verify listener are added last, so they override the built-in keys. The
     * heartbeat then starts, the game gets the JSON on the UI thread, and a package check follows
     * two seconds later.
     */
    private void notifyLoginSuc(ServerLoginResult serverLoginReulst, IverifyListener verifyListener) {
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("userId", user_id);
        resultMap.put("new_sign", serverLoginReulst.getNew_sign());
        resultMap.put("channelId", "" + getChannelId());

        String channel = serverLoginReulst.getF_channel();
        if (TextUtils.isEmpty(channel)) {
            channel = getChannelName();
        }
        String version = getChannelVersion();
        if (!channel.equals(getChannelName())) {
            version = "1.0";
        }
        resultMap.put("channelName", channel);
        resultMap.put("channelVersion", version);
        resultMap.put("packageId", PolymerParams.getInstance().getFusionPackageId());
        resultMap.put("timestamp", serverLoginReulst.getTimestamp());
        resultMap.put("guid", serverLoginReulst.getGuid());
        resultMap.put("", serverLoginReulst.getCp_ext());
        resultMap.put("age", serverLoginReulst.getAge());
        resultMap.put("realNameStatus", serverLoginReulst.getAdultStatus());
        resultMap.put("isVisitors", serverLoginReulst.getIsVisitors());
        Map<String, String> verifyLoginS = null;
        if (verifyListener != null) {
            verifyLoginS = verifyListener.onVerifySuccess(serverLoginReulst);
        }
        if (verifyListener != null && verifyLoginS != null) {
            resultMap.putAll(verifyLoginS);
        }
        final String resultJson = GsonUtil.GsonToString(resultMap);
        FLogger.w(TAG, "" + resultJson);

        reportHeart();

        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginSuc(resultJson);
            }
        });
        //分包校验
        handler.sendEmptyMessageDelayed(TYPE_CHECK_PACKAGE, 2000);
    }

    /**
     * The subclass must report the channel login through the given listener. Its onLoginSuc
     * triggers the server verification in loginVerify.
     */
    protected abstract void loginChannel(Activity activity, loginStateListener loginlistener);

    /**
     * Removing before posting keeps at most one pending heartbeat. The first status check runs one
     * interval after login, not immediately.
     */
    public void reportHeart() {
        if (heartRunnable != null) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    }

    /**
     * Posts user/forbids with the current user_id on a pool thread, and stops when the response is
     * empty. It decrypts the same way as updateApkManage. A decrypted code of 1001 calls
     * logout(activity, false) from this pool thread. JSON errors are only logged.
     */
    private void checkAccountStatus() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", getUser_id());
                Log.e("fusion_lm_sdk", "checkAccountStatus");
                String url = PolymerUrls.getInstance().getUrl(3, "user", "forbids");
                String postNafDataApi = PolymerApiUtil.postNafDataApi(commonInterface, url, params);
                if (TextUtils.isEmpty(postNafDataApi)) return;
                try {
                    JSONObject obj = new JSONObject(postNafDataApi);
                    if (obj.has("data")) {
                        JSONObject data = obj.getJSONObject("data");
                        String encryptedData = data.getString("");
                        String encryptedKey = MD5Provider.md5string(data.getString(""));
                        String key = PolymerApiUtil.getEncKey(encryptedKey + encryptedKey, "" + System.currentTimeMillis());
                        String decData = Encryption.decrypt(encryptedData, key.substring(0, key.length() - 13));
                        Log.e("fusion_lm_sdk", decData);
                        JSONObject reData = new JSONObject(decData);
                        if (reData.getInt("code") == 1001) {
                            logout(activity, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called after hasLogin has already been cleared.
     */
    protected abstract void logoutChannel(Activity activity, boolean isShowLoginUi);

    /**
     * Does nothing when not logged in, so a repeated call is harmless. The game's onLogout
     * callback is not sent from here; it arrives only through the login listener's onLogout.
     */
    @Override
    public void logout(Activity activity, boolean isShowLoginUi) {
        if (!hasLogin) {
            FLogger.e(TAG, "");
            return;
        }
        hasLogin = false;
        FLogger.i(TAG, "");
        logoutChannel(activity, isShowLoginUi);
        removeHeart();
    }

    /**
     * Removes every pending heartbeat post without touching hasLogin or user_id.
     */
    public void removeHeart() {
        if (heartRunnable != null) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        }
    }

    /**
     * Called on the UI thread from the handler. The subclass reports through the MyPayListener,
     * which tags results with the game's order id.
     */
    protected abstract void payChannel(Activity activity, FusionPayParams params, payListener paylistener);

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData params);

    /**
     * Ignored before server init. Data types 2, 3 and 4 are sent to the server on a pool thread,
     * and type 2 is sent a second time as type 4. The channel submission runs on the caller's
     * thread for every type, in parallel with those posts.
     */
    @Override
    public void submitData(Activity activity, final FusionUserExtraData verifyData) {

        if (!hasInit) {
            FLogger.e(TAG, "has not init ");
            return;
        }
        //网络请求服务器
        final int dataType = verifyData.getDataType();
        if (dataType == 2 || dataType == 3 || dataType == 4) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    DataDispatcher.sendData(commonInterface, verifyData, user_id, dataType);
                    if (dataType == 2) {
                        DataDispatcher.sendData(commonInterface, verifyData, user_id, 4);
                    }
                }
            });
        }
        //渠道提交
        FLogger.i(TAG, "start submitChannelData!" + dataType);
        submitChannelData(activity, verifyData);
    }

    /**
     * The default returns null, which is serialized into the order request unless a subclass
     * overrides this.
     */
    protected Map<String, String> getChannelOrderSpecialParam(FusionPayParams params) {
        return null;
    }

    /**
     * Final so every channel goes through the same order creation. It requires both init and
     * login. A null order fails with an empty message, and a nonzero code shows the code and fails
     * with the server message. Otherwise the order is attached to params and the H5 URL is built.
     * The handler then either opens the in-app pay page or calls payChannel on the UI thread,
     * depending on isChapy.
     */
    @Override
    final public void pay(Activity activity, final FusionPayParams params) {
        if (!hasInit) {
            UIUtil.toastShortOnMain(activity, "");
            FLogger.d(TAG, "");
            return;
        }
        if (!hasLogin) {
            UIUtil.toastShortOnMain(activity, "");
            FLogger.d(TAG, "");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> payMap = new HashMap<>();
                payMap.put("", GsonUtil.GsonToString(getChannelOrderSpecialParam(params)));
                payMap.put("user_id", user_id);
                payMap.put("server_id", params.getServerId());
                payMap.put("server_name", params.getServerName());
                payMap.put("role_id", params.getRoleId());
                payMap.put("role_name", params.getRoleName());
                payMap.put("role_level", "" + params.getRoleLevel());
                payMap.put("amount", "" + params.getTotalPrice());
                payMap.put("notify_url", params.getCallBackUrl());
                payMap.put("callback_info", params.getExtension());
                payMap.put("cp_product_id", params.getProductId());
                String url = PolymerUrls.getInstance().getUrl(3, "pay", "make_order");

                IOrder order = PolymerApiUtil.postNafCommonApi(commonInterface, url, payMap, getOrderClass());
                if (order == null) {
                    new MyPayListener(params.getOrderId()).onPayFail("");
                    return;
                }
                if (order.getCode() != 0) {
                    FLogger.e(TAG, "" + order.getCode());
                    UIUtil.toastShortOnMain(activity, "" + order.getCode());
                    new MyPayListener(params.getOrderId()).onPayFail(order.getMsg());
                    return;
                }
                FLogger.i(TAG, "order:" + order);
                params.setNafOrder(order);
                String payPayurl = PolymerChannelSdk.this.get_url(params);
                params.setH5PayUrl(payPayurl);
                //ChaPayUrl

                Message msg = new Message();
                if (order.isChapy()) {
                    // get_url is called a second time here, so this URL carries a fresh timestamp
                    // and key that can differ from the one stored by setH5PayUrl.
                    String chapay_url = PolymerChannelSdk.this.get_url(params);
                    FLogger.i(TAG, "Chapay_url:" + chapay_url);
                    String[] objs = new String[]{chapay_url, params.getFusionOrder().getOrder_id(), params.getOrderId()};
                    msg.what = TYPE_CHA_PAY;
                    msg.obj = objs;
                } else {
                    msg.what = TYPE_PAY_CHANNEL;
                    msg.obj = params;
                }
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Override to parse make_order into a channel-specific IOrder subtype. pay() reads only
     * getCode, getMsg and isChapy from it directly.
     */
    protected Class<? extends IOrder> getOrderClass() {
        return BaseOrderId.class;
    }

    /**
     * 获取支付链接
     */
    public String get_url(FusionPayParams fusionPayParams) {
        Map<String, String> sign = PolymerApiUtil.getHeadInfo(this);
        sign.put("uid", getUser_id());
        sign.put("server_id", fusionPayParams.getServerId());
        sign.put("server_name", fusionPayParams.getServerName());
        sign.put("role_id", fusionPayParams.getRoleId());
        sign.put("user_name", fusionPayParams.getRoleName());
        sign.put("", "" + fusionPayParams.getTotalPrice());
        sign.put("callback_info", fusionPayParams.getFusionOrder().getOrder_id());
        sign.put("app_package", PolymerParams.getInstance().getFusionGameName());
        sign.put("app_name", PolymerParams.getInstance().getFusionGameName());
        sign.put("device", PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).deviceInfo);
        sign.put("platform", getChannelVersion());
        sign.put("system_language", PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).lang);
        sign.put("timestamp", "" + System.currentTimeMillis());
        sign.put("sdk", "android");
        sign.put("", fusionPayParams.getOrderId());
        sign.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        sign.put("is_majia", "0");

        String url = PolymerUrls.getInstance().getUrl(3, "notify", "daqian");

        sign.put("notify_url", url);
        StringBuilder builder = new StringBuilder();
        builder.append(sign.get("uid"));
        builder.append(sign.get("server_id"));
        builder.append(sign.get("server_name"));
        builder.append(sign.get("role_id"));
        builder.append(sign.get("callback_info"));
        builder.append(sign.get("notify_url"));
        builder.append(sign.get("timestamp"));
        builder.append(PolymerParams.getInstance().getNafPfKey());


        String signature = MD5Provider.md5string(builder.toString());
        sign.put("sign", signature);

        String requestXStr = GsonUtil.GsonToString(sign);

        FLogger.d("fusion_lm_sdk", "" + requestXStr);
        // The key is built from the time in seconds, while the signed timestamp is in
        // milliseconds. The seconds value is appended to the URL after the ciphertext.
        long currentTime = System.currentTimeMillis() / 1000;
        String md5Timestamp = MD5Provider.md5string("" + currentTime);
        String enckey = md5Timestamp;
        // Doubling three times repeats the digest eight times. For a 32-character digest that
        // gives 256 characters, and the loop takes indexes 0, 5, …, 75 to form a 16-character key.
        // A digest of 9 characters or fewer would give fewer than 16.
        enckey += enckey;
        enckey += enckey;
        enckey += enckey;

        String enc = "";
        int index = 0;
        int count = 0;
        int md5EncLen = 16;
        while (index <= enckey.length() - 1 && count < md5EncLen) {
            enc = enc + enckey.charAt(index);
            count++;
            index += 5;
        }
        String enContent = Encryption.encrypt(requestXStr, enc);
        //注意io编码
        requestXStr = enContent;
        StringBuffer buffer = new StringBuffer();
        String uri = PolymerUrls.getInstance().getUrl(5,"","");
        buffer.append(uri).append(requestXStr).append(currentTime);
        requestXStr = buffer.toString();

        return requestXStr;
    }

    /**
     * The confirm action clears the login flag and calls the game's onExit on the UI thread.
     * Cancel and dismiss only log.
     */
    @Override
    public void exit(Activity activity) {

        dialogListener exitListener = new dialogListener() {
            @Override
            public void clickConfirm() {
                hasLogin = false;
                FLogger.d(TAG, "");
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onExit();
                    }
                });
            }

            @Override
            public void clickCancel() {
                FLogger.d(TAG, "点击了取消退出");
            }

            @Override
            public void onDismiss() {
                FLogger.d(TAG, "退出对话框消失");
            }
        };

        // The subclass's exitChannel is asked only after init. A false return, or no init at all,
        // shows the built-in style-3 exit dialog with the same listener.
        if (!hasInit || !exitChannel(activity, exitListener)) {
            FLogger.d(TAG, "exitNormal");
            NoticeDialog exitDialog = new NoticeDialog(activity, "", "", "", exitListener);
            exitDialog.show(3);
        }
    }

    /**
     * Return true when the channel shows its own exit UI and will drive the given listener; return
     * false to use the built-in dialog.
     */
    protected abstract boolean exitChannel(Activity activity, dialogListener exitDialogListener);

    @Override
    public String getGamePackageId() {

        return PolymerParams.getInstance().getFusionPackageId();
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String name) {
        this.moduleName = name;
    }

    /**
     * Unlike the other posts here, this runs on the caller's thread, using the overload that takes
     * channel name and version. The result is discarded.
     */
    protected void uploadMonitorLog(Map<String, String> params) {
        //上报错误日志
        Log.e("fusion_lm_sdk", "uploadMonitorLog");
        String sb = new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT));
        String url = sb;
        LogStatus logStatus = PolymerApiUtil.postNafCommonApi(getChannelName(),getChannelVersion(),url, params, LogStatus.class);
    }
    protected void uploadMonitorChannel(Map<String, String> params) {
        //上报异常渠道
        Log.e("fusion_lm_sdk", "uploadMonitorChannel");
        String sb = new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT));
        String url = sb;
        Log.e("fusion_lm_sdk", "uploadMonitorChannel url="+url);
        LogStatus logStatus = PolymerApiUtil.postNafCommonApi(getChannelName(),getChannelVersion(),url, params, LogStatus.class);
    }

    /**
     * Queries order/channel_order_query on a pool thread. The listener gets d, or "" when the
     * result, data or d is missing; it is called on that pool thread.
     */
    protected void checkOrderStatus(final String order_id,final BaseListener listener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("order_id", order_id);
                params.put("game_id", PolymerParams.getInstance().getFusionGameId());
                params.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
                params.put("package_id", getGamePackageId());
                params.put("channel", getChannelName());
                String url = PolymerUrls.getInstance().getUrl(3, "order", "channel_order_query");
                LogStatus logStatus = PolymerApiUtil.postNafCommonApi(commonInterface, url, params, LogStatus.class);
                if (listener != null) {
                    if (logStatus != null && logStatus.getData() != null && logStatus.getData().getD() != null) {
                        listener.onResult(logStatus.getData().getD());
                    }else {
                        listener.onResult("");
                    }
                }

            }
        });
    }

    //-----------------------------------渠道调用的方法--------------------------------//

    protected final void channelInitSuccess(Map<String, String> params) {
        connectServer();
    }

    /**
     * A null or empty error becomes "". On the main thread it calls the game directly; from any
     * other thread it posts to the UI thread. Both skip the call when globalListener is null.
     */
    protected final void channelInitFail(String error) {
        final String ret = TextUtils.isEmpty(error) ? "" : error;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (globalListener != null) {
                globalListener.initFailed(ret);
            }
            return;
        }
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                if (globalListener != null) {
                    globalListener.initFailed(ret);
                }
            }
        });

    }

    protected final void channelPaySuccess() {

    }

    protected final void channelPayFail() {

    }

    /**
     * Only logs. The server verification starts only through the login listener's onLoginSuc.
     */
    protected final void channelLoginSuccess(Map<String, String> params) {
        FLogger.i(TAG, "渠道登录成功,开始验证...");
    }

    protected final void channelLoginFail() {

    }


    protected final String getBaseUrl() {
        return PolymerUrls.getInstance().getBaseUrl(3).toString();
    }

    ////////////回调给PF  json串///////////////////////
    private class MyPayListener implements payListener {
        private String orderId;

        public MyPayListener(String order) {
            orderId = order;
        }

        @Override
        public void onPaySuc(final String msg) {
            FLogger.w(TAG, "" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPaySuc(getRmsg(msg));
                }
            });

        }

        @Override
        public void onPayFail(final String msg) {
            FLogger.w(TAG, "" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPayFail(getRmsg(msg));
                }
            });
        }

        /**
         * Builds a small JSON object holding the order id and the channel message. A put failure
         * is logged, and whatever was already put is still returned.
         */
        protected String getRmsg(String message) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("orderId", orderId);
                jsonObj.put("", message);
            } catch (Exception e) {
                FLogger.Ex(TAG, e);
            }

            return jsonObj.toString();
        }
    }

}
