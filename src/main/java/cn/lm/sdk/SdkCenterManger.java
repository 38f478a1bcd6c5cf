/*
 * Singleton front door through which the game reaches the SDK: nearly every public call is
 * forwarded unchanged to one SdkApiImpl, created with the manager. The host is expected to call
 * onAppCreate from its Application, then init with an Activity, before login, payment, exit or
 * floating-window calls. The login and real-name queries (getUid, isRealName, getUserAge) read the
 * session held in CallbackResultService.mSession rather than going through the implementation, and
 * setChannelName writes to that class's static state. controlFlowView is the one method that adds
 * logic of its own: it moves its work onto the UI thread.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.entry.RoleData;

import fusion.lm.means.proxy.FusionUserExtraData;

public class SdkCenterManger {

    /**
     * Built lazily by the synchronized getInstance, so concurrent first calls still share one
     * manager and one SdkApiImpl.
     */
    private static SdkCenterManger instance;
    /**
     * Holds the Activity last passed to init or setContext; it is null until one of them runs.
     */
    private Activity context;
    public Application application;
    private SdkApiImpl impl;

    /**
     * Written only by submitRoleData and never handed to impl, so callers that need the role data
     * must read this field themselves.
     */
    public FusionUserExtraData roleData;

    private SdkCenterManger(){
        impl = new SdkApiImpl();
    }

    public static synchronized SdkCenterManger getInstance() {
        if (instance == null){
            instance = new SdkCenterManger();
        }
        return instance;
    }

    public void setContext(Activity context){
        this.context = context;
    }

    public Activity getContext(){
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public void onAppCreate(Application application){
        // Stored before the plugin setup so getApplication can already return it while that setup
        // runs.
        this.application = application;
        impl.initPluginInApplication( application);
    }

    //初始化
    public void init(Activity context, LongMaoinitInfo personinitInfo, final InitCallback initListener) {
        // Saved before delegating, so getContext returns this Activity during and after
        // initialisation.
        setContext(context);
        impl.init(context, personinitInfo, initListener);
    }

    //显示登录页面
    public void showloginView(final Activity activity, final LoginCallback loginCallback) {
        impl.showloginView(activity, loginCallback);
    }


    //注销后重新登录
    public void showReloginView(final Activity activity, final LoginCallback loginCallback) {
        impl.showReLogionView(activity, loginCallback);
    }

    //释放数据
    public void DoRelease(Context context){
        impl.DoRelease(context);
    }

    //调用支付
    public void showChargeView(final Activity context,PayInfo personchargeInfo, final ChargeCallback chargeCallback){
        impl.showChargeView(context, personchargeInfo, chargeCallback);
    }

    public void setDebuggable(final boolean debuggable){
        impl.setDebuggable(debuggable);
    }
    //调用退出接口
    public void showExitView(final Activity context, final ExitCallback lmExitListener) {
        impl.showExitView(context, lmExitListener);
    }

    //调用显示悬浮窗接口
    public void createFloatView(int [] ids) {
        impl.createFloatView(ids);
    }

    //显示或隐藏悬浮窗
    public void controlFlowView(final Activity context, final boolean isShow) {
        // If the caller is already on the main looper, the work runs at once; otherwise it is
        // posted to the Activity's UI thread. In that posted case context must be non-null, and
        // the call returns before the view changes.
        if(Looper.myLooper() == Looper.getMainLooper()){
            impl.controlFlowView(context,isShow);
        }else{
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    impl.controlFlowView(context,isShow);
                }
            });
        }
    }

    //外部获取原始用户id
    public String getUid(){
        // Returns an empty string rather than null when no session exists yet, for example before
        // login.
        if(CallbackResultService.mSession == null)return "";
        return CallbackResultService.mSession.oldId;
    }

    public void submitRoleData(Activity activity, FusionUserExtraData userExtraData){
        // Keeps only the latest value; each call replaces the previous one.
        roleData = userExtraData;
    }

    //角色数据上传相关接口:角色登录
    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData){
        impl.submitExtendDataRoleLogin(activity,roleData);
    }

    //角色数据上传相关接口:角色创建
    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData){
        impl.sendExtendDataRoleCreate(activity,roleData);
    }

    //查询实名制信息
    public boolean isRealName(){
        // True only with a session whose status is exactly 1; no session, or a status of 0 or 2,
        // both give false.
        return CallbackResultService.mSession != null && CallbackResultService.mSession.realNameStatus == 1;
    }

    //查询用户年龄
    public int getUserAge(){
        // Returns 0 both without a session and for a stored age of 0, so callers cannot tell these
        // apart.
        return CallbackResultService.mSession != null?CallbackResultService.mSession.age:0;
    }

    //设置渠道名
    public void setChannelName(String nChannel){
        // Static state that every user of CallbackResultService shares, not just this manager.
        CallbackResultService.channelName = nChannel;
    }

    public void setCommonSdkCallBack(CommonCallBack commonCallBack){
        impl.setCommonSdkCallBack(commonCallBack);
    }

    //校验实名信息
    public void checkRealNameInfo(final Activity activity,String userId ,String name,
                                  String ident, final SdkCallBack callBack){
        impl.checkRealNameInfo(activity,userId ,name,ident,callBack);
    }

    //上传账户启动与关闭时间
    public void uploadAccountTimes(Activity aty,String time,String type,long roleid,
                                   SdkCallBack back){
        impl.uploadAccountTimes(aty,time,type,roleid,back);
    }



}
