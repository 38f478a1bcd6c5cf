/*
 * Acts as the game-facing entry point of the SDK: one lazily created instance that forwards game
 * API calls to the channel module, and Application and Activity lifecycle events to
 * FusionPlatformLifecycle. The channel module is resolved only in onApplicationCreate, and only in
 * the process named after the package. Until that has run, init, login, pay and the other API
 * calls log an error and return, or return a default value. A working flow therefore runs attach,
 * onApplicationCreate and FusionInit, then login, pay and the rest. Most API calls also record a
 * step label through SdkFileUtil.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

import java.lang.reflect.Method;

import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.utils.CrashHandler;
import fusion.lm.communal.utils.various.CommonUtil;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.OaidUtils;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.communal.utils.various.SdkFileUtil;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

public class FusionCommonSdk {

    private static volatile FusionCommonSdk instance;
    /**
     * Null until onApplicationCreate runs in the main process; it stays null if the factory could
     * not load the module.
     */
    private CommonInterface channelModule;
    /**
     * Overwritten by attach, onApplicationCreate, FusionInit, onPause and onResume, so it holds
     * whichever context was set last.
     */
    private Context context;

    /**
     * Double-checked locking: the lock is taken only while no instance exists.
     */
    public static FusionCommonSdk getInstance() {
        if (instance == null) {
            synchronized (FusionCommonSdk.class) {
                if (instance == null) {
                    instance = new FusionCommonSdk();
                }
            }
        }
        return instance;
    }

    private FusionCommonSdk() {
    }

    /**
     * A null activity or listener only logs and returns, without calling the listener. A missing
     * channel module is reported through listener.initFailed; otherwise the listener is handed to
     * the module's initModule.
     */
    public void FusionInit(Activity activity, FusionsdkListener listener) {
        if (activity == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> init, activity 参数为空!");
            return;
        }
        if (listener == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> init listener 参数为空!");
            return;
        }
        // Set before the module check, so even an init that fails for a missing module updates the
        // stored context.
        context = activity.getApplicationContext();
        if (this.channelModule == null) {
            listener.initFailed("拉起 渠道sdk失败");
            return;
        }

        SdkFileUtil.getInstence().write("1.init    初始化动作",activity);
        this.channelModule.initModule(activity, listener);
    }

    /**
     * The step record is written only after the module's exit call returns.
     */
    public void FusionExit(Activity activity) {
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> exit,channelModule == null");
            return;
        }
        this.channelModule.exit(activity);
        SdkFileUtil.getInstence().write("25.EXIT    退出接口",activity);
    }

    public void FusionLogin(Activity activity) {
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> login,channelModule == null");
            return;
        }

        SdkFileUtil.getInstence().write("2.login    登录动作",activity);
        this.channelModule.login(activity);
    }

    public void FusionLogout(Activity activity, boolean hideLogin) {
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> logout,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write("4.logout    登出接口",activity);
        this.channelModule.logout(activity, hideLogin);
    }

    public void FusionSubmitData(Activity activity, FusionUserExtraData userExtraData) {
        if (userExtraData == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> submitData,参数为空!");
            return;
        }
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> submitExtraData,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write("4.logout    登出接口",activity);
        this.channelModule.submitData(activity, userExtraData);
    }

    /**
     * The parameters are checked before the module, and the step record is written only after pay
     * returns, so an exception thrown by the module skips it.
     */
    public void FusionPay(Activity activity, FusionPayParams fusionPayParams) {
        if (fusionPayParams == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> pay,参数为空!");
            return;
        }
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> pay,channelModule == null");
            return;
        }
        this.channelModule.pay(activity, fusionPayParams);
        SdkFileUtil.getInstence().write("3.pay    支付动作",activity);
    }

    /**
     * When no module is loaded the getters fall back to fixed defaults: 0 here, an empty string
     * for the name, and "0" for version and package id.
     */
    public int getChannelId() {
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> getChannelId,channelModule == null");
            return 0;
        }
        return this.channelModule.getChannelId();
    }

    public String getChannelName() {
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> getChannelName,channelModule == null");
            return "";
        }
        return this.channelModule.getChannelName();
    }

    public String getChannelVersion() {
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return this.channelModule.getChannelVersion();
    }

    public String getPackageId() {
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return this.channelModule.getGamePackageId();
    }

    /**
     * Only an Activity is accepted; any other context, including the application context, throws a
     * checked Exception instead of returning a value.
     */
    public String getUtma(Context context) throws Exception {
        if (context instanceof Activity) {
            PhoneInfo phoneInfo = PhoneInfo.getInstance(context);
            return phoneInfo.generateUtma();
        }
        throw new Exception("FusionCommonSdk -> getUtma,context 不是一个Activity对象");
    }

    public void checkRealNameInfo(Activity activity, CheckRealNameInfo realNameInfo){
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> checkRealNameInfo,channelModule == null");
            return;
        }

        this.channelModule.checkRealNameInfo(activity,realNameInfo);

        SdkFileUtil.getInstence().write("22.checkRealNameInfo    checkRealNameInfo接口",activity);
    }

    public void uploadAccountTimes(Activity activity, long times){
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> uploadAccountTimes,channelModule == null");
            return;
        }

        this.channelModule.uploadAccountTimes(activity,times);

        SdkFileUtil.getInstence().write("23.uploadAccountTimes    uploadAccountTimes接口",activity);
    }

    public void onGetRealNameInfo(Activity activity, RealNameCallback realNameCallback){
        if (this.channelModule == null) {
            Log.e("fusion_lm_sdk", "FusionCommonSdk -> onGetRealNameInfo,channelModule == null");
            return;
        }

        this.channelModule.onGetRealNameInfo(activity,realNameCallback);

        SdkFileUtil.getInstence().write("24.onGetRealNameInfo    onGetRealNameInfo接口",activity);
    }

    /**
     * Runs before onApplicationCreate. A failure in JLibrary.InitEntry is printed and swallowed,
     * so the lifecycle forwarding below still happens.
     */
    public void onApplicationAttachBaseContextInApplication(Application application, Context context) {
        this.context = context;
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    	FusionPlatformLifecycle.getInstance().onApplicationAttachBaseContext(application, context);
    }

    public void onApplicationCreate(Application application) {
        // A process whose name differs from the package name, or whose name lookup returns null,
        // skips everything below: no crash handler, no channel module and no platform lifecycle
        // forwarding.
        if (!application.getPackageName().equals(CommonUtil.getCurrentProcessName(application))){
            return;
        }
        CrashHandler.getInstance().init(application);  //捕捉崩溃信息
        context = application.getApplicationContext();
        OaidUtils.getInstance(context).init();
        // 创建模块
        this.channelModule = ModuleFactory.getInstance().getChannelModule(application);
        FusionPlatformLifecycle.getInstance().onApplicationCreate(application);
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        FusionPlatformLifecycle.getInstance().onApplicationConfigurationChanged(application, newConfig);
    }

    public void onApplicationTerminate(Application application) {
        FusionPlatformLifecycle.getInstance().onTerminate(application);
    }

    /**
     * The Activity events below are forwarded as they are and do not use the channel module, so
     * they work even when it failed to load.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionPlatformLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        FusionPlatformLifecycle.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FusionPlatformLifecycle.getInstance().onConfigurationChanged(activity, newConfig);
    }


    public void onStart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStart(activity);
    }

    /**
     * The stored context is refreshed after the event is forwarded, from the activity's
     * application context.
     */
    public void onPause(Activity activity) {
        FusionPlatformLifecycle.getInstance().onPause(activity);
        context = activity.getApplicationContext();
    }

    public void onResume(Activity activity) {
        FusionPlatformLifecycle.getInstance().onResume(activity);
        context = activity.getApplicationContext();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        FusionPlatformLifecycle.getInstance().onNewIntent(activity, intent);
    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FusionPlatformLifecycle.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStop(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStop(activity);
    }


    public void onDestroy(Activity activity) {
        FusionPlatformLifecycle.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity,boolean hasFocus) {
        FusionPlatformLifecycle.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Returns null until attach, onApplicationCreate, FusionInit, onPause or onResume has stored a
     * context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Calls a public method of the channel module by name, looked up on the class named by the
     * module's getModuleName; the method must take exactly one String. For example, optcApi("foo",
     * "x") invokes foo("x") on the module. The return value is discarded, a missing method or any
     * thrown exception is logged, and nothing happens when no module is loaded.
     */
    public void optcApi(String method,String arg){
        if (this.channelModule != null){
            try{
                Class clazz = Class.forName(this.channelModule.getModuleName());
                Method channelMethod = clazz.getMethod(method, String.class);
                channelMethod.invoke(this.channelModule,arg);
            }catch (Exception e){
                FLogger.e("fusion_lm_sdk","执行渠道特殊api异常");
                FLogger.Ex("fusion_lm_sdk",e);
            }
        }
    }
}
