/*
 * Drives init, pre-login and login for the SIM's carrier. Requests are queued on a single work
 * thread, which hands the slow part to a cached pool and limits it with a timeout. Results reach
 * the login handler thread as messages whose what is a code and whose obj is the VerifyCall. That
 * handler fills in the content, encrypts a successful login token and forwards the call to
 * resultHandler on the main thread. Each request also schedules a 2005 message at its timeout; the
 * first message handled for a call marks it done, and later ones are dropped. Subclasses supply
 * callback registration, support checks and token fetching.
 */
package cn.jiguang.verifysdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.util.ActivityUtils;
import cn.jiguang.verifysdk.util.AppKeyUtils;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.NetworkUtils;
import cn.jiguang.verifysdk.util.SimInfoUtils;
import cn.jiguang.verifysdk.util.TokenEncryptor;
import cn.jiguang.verifysdk.data.ConfigManager;
import cn.jiguang.verifysdk.data.StateManager;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.callback.AuthFactory;
import cn.jiguang.verifysdk.core.ListenerCallback;
import cn.jiguang.verifysdk.core.LoginConfig;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.core.SdkInitializer;
import cn.jiguang.verifysdk.data.OperatorInfo;
import cn.jiguang.verifysdk.data.VerifyResult;
import cn.jiguang.verifysdk.listener.ListenerWrapper;
import cn.jiguang.verifysdk.login2.AuthCallbackHandler;
import cn.jiguang.verifysdk.login2.CmAuthHelper;
import cn.jiguang.verifysdk.login2.CtAuthHelper;
import cn.jiguang.verifysdk.login2.CuAuthHelper;
import cn.jiguang.verifysdk.stats.StatsReporter;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class LoginManager {
    /**
     * Read only by getConfigUrl, which builds the config address on debugConfigBase when
     * useDebugConfig is true.
     */
    private static String debugConfigBase;
    private static boolean useDebugConfig;

    /**
     * The login handler reaches resultHandler through this singleton, not through its enclosing
     * manager. It must therefore be installed with setVerifyManager before any result arrives.
     */
    private static volatile LoginManager instance;

    protected Context context;
    protected HandlerThread handlerThread;
    private Handler loginHandler;
    /** Hands finished calls to their listeners on the main thread: 12 for pre-login and login, 11 for token. */
    public final Handler resultHandler = new ResultHandler(this, Looper.getMainLooper());
    /** Runs the requests one at a time; each waits on timeoutExecutor for its own work. */
    protected final ExecutorService workExecutor = Executors.newSingleThreadExecutor();
    protected final ExecutorService timeoutExecutor = Executors.newCachedThreadPool();
    /**
     * initReady is true once SDK init answered 1. configInitialized holds the latest preload
     * result. isInitSuccess needs both.
     */
    public final AtomicBoolean initReady = new AtomicBoolean(false);
    public final AtomicBoolean configInitialized = new AtomicBoolean(false);
    /** Set from loginAuth until its result, and on while the login page stays open. */
    public final AtomicBoolean loginAuthRunning = new AtomicBoolean(false);
    /**
     * Set when preLogin starts work and cleared when its result reaches PreLoginVerifyCallback.
     */
    public final AtomicBoolean preLoginRunning = new AtomicBoolean(false);
    /** "prelogin_info" or "logintoken_info": which of the two the login handler is answering. */
    public volatile String currentAction;
    protected String configKey;
    /**
     * True from loginAuthWithConfig until its result reaches LoginVerifyCallback.
     */
    private volatile boolean loginVerifying;
    private boolean privacyCheck;
    private String customAction;
    private String customInfo;

    public static LoginManager getInstance() {
        return instance;
    }

    public static void setVerifyManager(LoginManager manager) {
        instance = manager;
    }

    public static void setCuFactory(CuAuthHelper.AuthProviderFactory factory) {
        CuAuthHelper.setFactory(factory);
    }

    public static void setCtFactory(CtAuthHelper.AuthHelperFactory factory) {
        CtAuthHelper.setFactory(factory);
    }

    public static void setCmFactory(CmAuthHelper.AuthBaseFactory factory) {
        CmAuthHelper.setFactory(factory);
    }

    public static void setConfigFactory(ConfigManager.LoginDataProviderFactory factory) {
        ConfigManager.setFactory(factory);
    }

    /**
     * Static switch on the logger's debug flag, separate from setLogEnable.
     */
    public static void setDebugMode(boolean enable) {
        Logger.debugMode = enable;
    }

    protected abstract void registerCallback(ListenerCallback callback);

    protected abstract boolean isLoginSupported(VerifyCall call);

    public abstract boolean checkInitConfig(ListenerWrapper listener, VerifyResult result);

    protected abstract boolean startTestAuth(boolean simulate, VerifyCall call);

    protected abstract void setAuthEnabled(boolean enable);

    protected abstract boolean isCallbackRegistered();

    public abstract void getToken(Context context, int timeout, ListenerWrapper listener);

    /**
     * Uses a config timeout of 10000 ms.
     */
    public void init(Context context, ResultCallback<String> callback) {
        init(context, 10000, callback);
    }

    /**
     * Initialises the SDK, then fetches the app's config within the timeout. The callback hears
     * 8000 once both are done, else the config's code.
     */
    public void init(Context ctx, final int timeout, final ResultCallback<String> callback) {
        // ctx must be non-null, and only its application context is kept for later requests.
        context = ctx.getApplicationContext();
        // Timing starts here; ConfigInitCallback ends and reports it.
        final StatsReporter stats = new StatsReporter("init");
        SdkInitializer.initAsync(context, new AuthFactory() {
            @Override
            public void onComplete(int code) {
                // Set before the chain continues, so ConfigInitCallback sees the SDK step's
                // outcome.
                initReady.set(code == 1);
                new ConfigInitCallback(LoginManager.this, context, timeout, stats, callback).onResult(code, null);
            }
        });
    }

    /**
     * The load runs on timeoutExecutor while its waiter runs on workExecutor, so the wait can give
     * up even if the load hangs. The future is started before the waiter is queued.
     */
    void preloadConfig(final Context ctx, int timeout, ResultCallback<Boolean> callback) {
        FutureTask<Boolean> future = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfigManager.getInstance().load(ctx) != null;
            }
        });
        timeoutExecutor.execute(future);
        workExecutor.execute(new ConfigPreloadTask(this, future, timeout, ctx, callback));
    }

    /** China Mobile's helper gets its app id from the config. */
    void updateOperatorConfig(Context ctx, OperatorInfo.Config config) {
        // If there is no helper, nothing changes. config must be non-null.
        CmAuthHelper cm = CmAuthHelper.getInstance(ctx);
        if (cm != null) {
            cm.setAppId(config.cmAppId);
        }
    }

    public boolean isInitSuccess() {
        return initReady.get() && configInitialized.get();
    }

    protected int resolveTimeout(int timeout) {
        // Example: 0 or -5 becomes 10000, and 3000 stays 3000.
        return timeout > 0 ? timeout : 10000;
    }

    /** One-click login needs a SIM of a known carrier and a mobile network (or, if allowed, a SIM beside Wi-Fi). */
    protected boolean isNetworkSupported(Context ctx, boolean allowWifi) {
        // An empty operator string fails at once, before the network check.
        return !NetworkUtils.getOperator(ctx).isEmpty() && ActivityUtils.isMobileNetworkAvailable(ctx, allowWifi);
    }

    public boolean canVerify(Context ctx, boolean allowWifi) {
        return isNetworkSupported(ctx, allowWifi);
    }

    /**
     * VerifyRunnable uses this package-level form, which defers to the subclass.
     */
    boolean canVerify(VerifyCall call) {
        return isLoginSupported(call);
    }

    /** Fails the request with 2002 before init, or when the app's manifest lacks what a carrier needs. */
    protected boolean checkInitialized(Context ctx, ListenerWrapper listener, VerifyResult result) {
        // listener must be non-null. When ctx or result is null, only the listener hears the
        // failure.
        if (!initReady.get()) {
            if (ctx != null && result != null) {
                result.code = 2002;
                result.message = "sdk init failed";
                result.finish();
                result.report(ctx);
            }
            listener.onResult(2002, "sdk init failed");
            return false;
        }
        // Reached only after init has succeeded; the subclass then checks the config.
        return checkInitConfig(listener, result);
    }

    protected void runAsync(Runnable task) {
        // Runs on the cached pool, outside the one-at-a-time work queue.
        timeoutExecutor.execute(task);
    }

    /**
     * Synchronized so concurrent requests share one handler. If the thread has died, a new thread
     * and a new handler are made. If only the handler is missing, just the handler is made.
     */
    private synchronized Handler getLoginHandler() {
        if (loginHandler == null || handlerThread == null || !handlerThread.isAlive()) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new SafeHandlerThread("LOGIN_HANDLE");
                handlerThread.start();
            }
            loginHandler = new LoginHandler(handlerThread.getLooper());
        }
        return loginHandler;
    }

    private VerifyCall newCall(Context ctx, VerifyCall.AuthType type, int timeout) {
        // startTime is in seconds and the timeout is in ms after resolving, for example 0 becomes
        // 10000. The call is bound to the login handler.
        VerifyCall call = new VerifyCall(ctx, getLoginHandler(), type, System.currentTimeMillis() / 1000, resolveTimeout(timeout));
        call.result = new VerifyResult(call.authType, call.startTime, call.timeout, call.sessionId);
        // Built after the call so it can copy the call's type, start, timeout and session.
        call.result.init();
        return call;
    }

    private boolean checkNetwork(Context ctx, ListenerWrapper listener, VerifyResult result) {
        // Passes true, so a SIM alongside Wi-Fi also qualifies.
        if (isNetworkSupported(ctx, true)) {
            return true;
        }
        result.code = 2016;
        result.message = "network type not supported";
        result.finish();
        result.report(ctx);
        listener.onResult(2016, "network type not supported");
        return false;
    }

    /** Fetches the masked number ahead of login; the listener hears 7000, or a failure such as 7001. */
    public void preLogin(Context ctx, int timeout, ListenerWrapper listener) {
        VerifyCall call = newCall(ctx, VerifyCall.AuthType.PreLogin, timeout);
        // The init check runs before the network check. Each failure reports through the result
        // and the listener, and leaves the running flags untouched.
        if (!checkInitialized(ctx, listener, call.result) || !checkNetwork(ctx, listener, call.result)) {
            return;
        }
        // currentAction is one shared field, read by the handlers when a result arrives rather
        // than when the request began.
        currentAction = "prelogin_info";
        preLoginRunning.set(true);
        call.setCallback(new PreLoginVerifyCallback(this, call, listener));
        // If nothing arrives within call.timeout ms, 2005 reaches the login handler and ends the
        // call with "request timeout".
        call.postDelayed(2005, call.timeout);
        // Cast because PreLoginRunnable waits with an int timeout.
        workExecutor.execute(new PreLoginRunnable(this, call, (int) call.timeout));
    }

    /** The pre-login of the SIM's carrier; any other carrier fails with 7001. */
    protected void requestToken(String operator, VerifyCall call) {
        // Example: operator "CU" with no CU helper falls through to the last branch, giving
        // content "Local unsupported CU" and code 7001.
        if ("CT".equals(operator) && CtAuthHelper.getInstance(context) != null) {
            CtAuthHelper.getInstance(context).preLogin(call.context, call);
        } else if ("CU".equals(operator) && CuAuthHelper.getInstance(context) != null) {
            CuAuthHelper.getInstance(context).preLogin(call);
        } else if ("CM".equals(operator) && CmAuthHelper.getInstance(context) != null) {
            CmAuthHelper.getInstance(context).preGetPhoneInfo(call);
        } else {
            call.content = "Local unsupported " + operator;
            call.complete(7001);
        }
    }

    public void requestToken(Context ctx, ResultCallback<String> listener) {
        getToken(ctx, 0, new ListenerWrapper<>(listener, ListenerWrapper.ListenerType.REQUESTCALLBACK));
    }

    public void loginAuth(Context ctx, int timeout, ListenerWrapper listener) {
        // Every other setting keeps LoginConfig's defaults.
        LoginConfig config = new LoginConfig();
        config.setTimeout(timeout);
        loginAuthWithConfig(ctx, config, listener);
    }

    /**
     * Opens the carrier's login page; the listener hears 6000 with the login token, 6002 when the
     * page closes without a login, or another failure. A second login while one runs gets 6004.
     */
    public void loginAuthWithConfig(Context ctx, LoginConfig settings, ListenerWrapper listener) {
        VerifyCall call = newCall(ctx, VerifyCall.AuthType.LoginAuth, settings.getTimeout());
        if (!checkInitialized(ctx, listener, call.result) || !checkNetwork(ctx, listener, call.result)) {
            return;
        }
        // Claimed only after both checks pass, so a failed check never leaves it set. A second
        // caller gets 6004 and does not disturb the running login.
        if (!loginAuthRunning.compareAndSet(false, true)) {
            listener.onResult(6004, "authorization already requested");
            return;
        }
        currentAction = "logintoken_info";
        // The page listener is registered and auth enabled before any work is queued.
        registerCallback(settings.getPageListener());
        setAuthEnabled(true);
        call.autoDismiss = settings.isAutoDismiss();
        call.setCallback(new LoginVerifyCallback(this, call, listener));
        // The callback and flag are in place before the timeout is scheduled and the work queued,
        // so any result finds them.
        setLoginVerifying(true);
        call.postDelayed(2005, call.timeout);
        workExecutor.execute(new VerifyRunnable(this, call));
    }

    /** Test mode shows the test page; otherwise the SIM's carrier shows its page. */
    void startVerify(OperatorInfo config, VerifyCall call) {
        // Test mode is on while testParams is non-null; the subclass returns true when it has
        // handled the call.
        if (startTestAuth(SdkInitializer.testParams != null, call)) {
            return;
        }
        // The operator is read again at this point. An unknown one finishes with 2016.
        String operator = NetworkUtils.getOperator(call.context);
        if ("CT".equals(operator)) {
            CtAuthHelper.getInstance(context).loginAuth(call.context, call);
        } else if ("CU".equals(operator)) {
            CuAuthHelper.getInstance(context).loginAuth(call);
        } else if ("CM".equals(operator)) {
            // config must be non-null here, since the app id and key come from it.
            CmAuthHelper.getInstance(context).loginAuth(config.config.cmAppId, config.config.cmAppKey, call);
        } else {
            call.complete(2016);
        }
    }

    void setLoginVerifying(boolean verifying) {
        loginVerifying = verifying;
    }

    /** The login stays running while its page is still open. */
    boolean shouldKeepLoginState() {
        return isCallbackRegistered();
    }

    public void checkVerifyEnable(boolean cancelLoading, ResultCallback<String> listener) {
        // Uses the context stored by init and allows Wi-Fi. The listener gets 0 when verification
        // is possible, else 2016.
        boolean enable = canVerify(context, true);
        if (listener != null) {
            listener.onResult(enable ? 0 : 2016, enable ? "verify enable" : "network type not supported");
        }
    }

    public void dismissLoginAuthActivity() {
        dismissLoginAuthActivity(true, null);
    }

    /** Closes the open login page; the callback hears once it has closed. */
    public void dismissLoginAuthActivity(boolean animate, ResultCallback<String> callback) {
        String operator = NetworkUtils.getOperator(context);
        // CM closes through its own helper and returns. Other carriers close through a handler
        // built by the factory, which is "testUi" in test mode.
        if ("CM".equals(operator)) {
            CmAuthHelper cm = CmAuthHelper.getInstance(context);
            if (cm != null) {
                cm.dismissLoginAuth(animate, callback);
            }
            return;
        }
        // Fully qualified because the imported AuthFactory is the callback type of the same name.
        AuthCallbackHandler handler = cn.jiguang.verifysdk.factory.AuthFactory.create(context,
                SdkInitializer.testParams != null ? "testUi" : operator);
        if (handler != null) {
            handler.requestNumber(animate, callback);
        }
    }

    public void clearPreLoginCache() {
        // Each helper that exists clears its pre-login state; missing helpers are skipped.
        if (CtAuthHelper.getInstance(context) != null) {
            CtAuthHelper.getInstance(context).resetPreLogin();
        }
        if (CuAuthHelper.getInstance(context) != null) {
            CuAuthHelper.getInstance(context).handleCode6006();
        }
        if (CmAuthHelper.getInstance(context) != null) {
            CmAuthHelper.getInstance(context).clearCache();
        }
    }

    public void setLogo(String logo) {
        // Only the CT and CU helpers take a logo.
        if (CtAuthHelper.getInstance(context) != null) {
            CtAuthHelper.getInstance(context).setLogo(logo);
        }
        if (CuAuthHelper.getInstance(context) != null) {
            CuAuthHelper.getInstance(context).setLogo(logo);
        }
    }

    public void setCustomAction(String actionUid) {
        customAction = actionUid;
    }

    public void setCustomInfo(String type, String key, String value) {
        // Example: ("a", "k", "v") gives "a:k=v", and each call replaces the last.
        customInfo = type + ":" + key + "=" + value;
    }

    public void setLogEnable(boolean enabled) {
        Logger.enabled = enabled;
    }

    public void setPrivacyCheck(boolean privacyCheck) {
        this.privacyCheck = privacyCheck;
    }


    public static String getConfigUrl() {
        if (useDebugConfig) {
            return debugConfigBase + "/config/ver/v4/android";
        } else {
            return "https://sdk.verification.jiguang.cn/config/ver/v4/android";
        }
    }

    /**
     * Runs on the LOGIN_HANDLE thread. It turns a code message into the call's content and final
     * code, then forwards the call to the main thread as message 12.
     */
    public class LoginHandler extends Handler {

        LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug("JVerificationInterface", "login handler got msg:" + msg.what);
            final VerifyCall verifyCall = (VerifyCall) msg.obj;
            // The first message wins. For example, a 2005 timeout that fires after a result was
            // sent is dropped here.
            if (verifyCall.done) {
                // already send result..
                Logger.debug("JVerificationInterface", "alreadyDone Login not send:" + msg.what);

                return;
            }
            // result.code keeps the raw code while resultCode may be remapped, as 6001 becomes
            // 7001 during pre-login.
            verifyCall.result.code = msg.what;
            int resultCode = msg.what;
            boolean resultFinish = false;
            switch (msg.what) {
                case 2006:
                    verifyCall.content = "fetch config failed";
                    break;
                case 2016:
                    verifyCall.content = "network type not supported";
                    break;
                case 2005:
                    verifyCall.content = "request timeout";
                    break;
                case 6002:
                    verifyCall.content = "fetch loginToken canceled";
                    break;
                case 6001:
                    // During login, 6001 stays 6001.
                    if ("logintoken_info".equals(currentAction)) {
                        verifyCall.content = "fetch loginToken failed";
                    } else if ("prelogin_info".equals(currentAction)) {
                        verifyCall.content = "preLogin failed";
                        resultCode = 7001;
                    }
                    break;
                case 2017:
                    verifyCall.content = "carrier config invalid.";
                    // The reload runs on the cached pool, so this thread is not held up.
                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            ConfigManager.getInstance().reloadConfig(context, null);
                        }
                    });
                    break;
                case 6000:
                    StateManager.getInstance().update(context, true);
                    //token加密
                    String password = JCoreInterface.getAppKey();
                    final long loginUid = JCoreInterface.getUid();
                    String loginToken = "";

                    if (!android.text.TextUtils.isEmpty(password)) {
                        try {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("version", 6);
                            dataJson.put("appId", verifyCall.appId);
                            dataJson.put("uid", loginUid);
                            dataJson.put("token", verifyCall.content);
                            dataJson.put("carrier", verifyCall.operator);
                            dataJson.put("gwAuth", verifyCall.gwAuth);
                            dataJson.put("platform", "a");
                            dataJson.put("time", System.currentTimeMillis() / 1000);
                            dataJson.put("type", "login");
                            dataJson.put("sdk_ver", "2.7.0");

                            String si = SimInfoUtils.getSimId(context, "");
                            // When non-empty, the value is hashed and cut to 16 characters; an
                            // empty value stays "".
                            if (!"".equals(si)) {
                                si = AppKeyUtils.digest(si).substring(8, 24);
                            }
                            dataJson.put("si", si);
                            String ci = SimInfoUtils.getCellInfo(context, "");
                            if (!"".equals(ci)) {
                                ci = AppKeyUtils.digest(ci).substring(8, 24);
                            }
                            dataJson.put("ci", ci);

                            String csp = verifyCall.maskedNumber;
                            int tpString = 0;
                            try {
                                if (!android.text.TextUtils.isEmpty(csp)) {
                                    // Stars are removed and the digits shifted left by 2. Example:
                                    // "138****5678" becomes 1385678, and 1385678 << 2 gives
                                    // 5542712. A parse failure leaves 0.
                                    tpString = Integer.parseInt(csp.replaceAll("\\*", "").trim()) << 2;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            dataJson.put("tp", tpString);

                            String deviceId = JCoreInterface.getDeviceId(context);
                            dataJson.put("di", deviceId != null ? deviceId : "");
                            dataJson.put("sm", ActivityUtils.getSimMark(context, ""));
                            dataJson.put("sd", SimInfoUtils.getSimData(context, ""));
                            Logger.debug("JVerificationInterface", "code_login_succeed dataJson:" + dataJson);
                            // Any exception on the way leaves loginToken empty, which leads to
                            // 2014 below.
                            loginToken = TokenEncryptor.encrypt(dataJson.toString(), AppKeyUtils.digest(password).substring(8, 24));
                        } catch (Throwable e1) {
                            String errorMsg = "token encrypt error:" + e1.getMessage();
                            Logger.debug("JVerificationInterface", errorMsg);
                        }
                    } else {
                        String errorMsg = "token not encrypted , appKey is:  " + password + " , uid is :  " + loginUid;
                        Logger.debug("JVerificationInterface", errorMsg);
                    }
                    // Without an encrypted token, the result becomes 2014, resultFinish forces
                    // arg1 to 2014 as well, and content is left as it was.
                    if (!android.text.TextUtils.isEmpty(loginToken)) {
                        verifyCall.content = loginToken;
                    } else {
                        verifyCall.result.code = 2014;
                        verifyCall.result.message = "internal error while requesting token";
                        resultFinish = true;
                    }
                    break;
                case 7001:
                    verifyCall.content = "preLogin failed";
                    break;
                case 7000:
                    StateManager.getInstance().update(context, true);
                    verifyCall.content = "preLogin success";
                    break;
                case 6006:
                    verifyCall.content = "prelogin scrip expired.";
                    break;
                case 6005:
                    verifyCall.content = "login failed.Should invoke preLogin before loginAuth.";
                    break;
                default:
            }
            // Removes this call's pending timeout and marks it done before forwarding, so no later
            // message is sent for it.
            removeMessages(2005, verifyCall);
            verifyCall.markDone();
            final Message message = getInstance().resultHandler.obtainMessage();
            message.what = 12;
            message.obj = verifyCall;
            if (resultFinish) {
                message.arg1 = 2014;
            } else {
                message.arg1 = resultCode;
            }

            getInstance().resultHandler.sendMessage(message);
        }


    }


    /**
     * Runs on timeoutExecutor. It requires the "logintoken_info" permission before asking the
     * carrier for a pre-login. Any throwable is logged and gives false, and PreLoginRunnable only
     * waits on the result.
     */
    class PreLoginTask implements Callable {
        private VerifyCall loginInfo;

        public PreLoginTask(VerifyCall info) {
            loginInfo = info;
        }

        public Boolean a() {
            try {
                if (!ConfigManager.getInstance().checkConfig(true, "logintoken_info", loginInfo)) {
                    return false;
                }
                if (loginInfo == null) {
                    return false;
                }
                // 检查 appkey 权限
                if (!loginInfo.config.isSupported("logintoken_info")) {
                    // Fails the call with 4033 when the app key lacks login permission.
                    loginInfo.content = "appkey is not support login";
                    loginInfo.complete(4033);
                    return false;
                }

                String netOperator = NetworkUtils.getOperator(loginInfo.context);
                Logger.debug("JVerificationInterface", "android get net operator=" + netOperator);
                requestToken(netOperator, loginInfo);
                return true;
            } catch (Throwable e) {
                Logger.error("JVerificationInterface", "run PreLoginTaskCallable error:", e);
            }
            return false;
        }


        @Override
        public Object call() throws Exception {
            return a();
        }
    }

    /**
     * A throwable from the looper is logged instead of propagated, and the thread then ends.
     * getLoginHandler sees that it is no longer alive and starts a new one.
     */
    public static class SafeHandlerThread extends HandlerThread {
        public SafeHandlerThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            try {
                super.run();
            } catch (Throwable e) {
                Logger.fatal("JVerificationInterface", "handler thread run e:" + e);
            }
        }
    }


}
