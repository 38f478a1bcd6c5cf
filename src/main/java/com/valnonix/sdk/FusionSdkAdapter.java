/*
 * Adapts the game's SdkInterface to FusionCommonSdk, so the game layer can drive login, payment,
 * data submission, real-name checks and lifecycle events through one interface. Nearly every
 * method forwards straight to the FusionCommonSdk singleton, copying the game's bean fields into
 * Fusion bean types where needed. Results of login, logout, pay and exit come back asynchronously
 * through the FusionsdkListener set up in add, which relays each event to the game's ISdkListener.
 * getUrl is the only method that does its own work: it asks a remote API for the game's H5 address
 * on a background thread and reports it as JSON. The mISdkListener field lets init repeat setup
 * with the listener given to an earlier add call.
 */
package com.valnonix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.dx.sdk.bean.H5UrlResult;
import com.dx.sdk.common.Constants;
import com.game.base.lib.ISdkListener;
import com.game.base.lib.IdentifyCallback;
import com.game.base.lib.PayParams;
import com.game.base.lib.SdkCallback;
import com.game.base.lib.SdkInterface;
import com.game.base.lib.UserExtraData;
import com.evtalix.sdk.GameActivity;
import com.evtalix.sdk.utils.Logger;

import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FusionSdkAdapter implements SdkInterface {

    /**
     * Listener from the latest add call; init reads it to re-run add, and it stays null until add
     * has been called.
     */
    ISdkListener mISdkListener;

    @Override
    public void getUrl(Activity activity, SdkCallback mSdkCallback) {

        // The network request runs on a new thread, so getUrl returns at once and the callback is
        // invoked on that worker thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // The shell_id sent is the installed app's versionCode as text, or "1" when the
                // package lookup fails (see getVersionName).
                map.put("shell_id", getVersionName(activity));

                // This is a blocking request made on the worker thread; its result is cast to
                // H5UrlResult, and only its app_game_url is used.
                H5UrlResult h5UrlResult = (H5UrlResult) PolymerApiUtil.postNafCommonApi(Constants.CHANNEL_NAME, Constants.CHANNEL_ID, Constants.GET_GAME_URL, map, H5UrlResult.class);
                String h5Url = h5UrlResult.getApp_game_url();
                Log.d("h5_sdk", "h5Url=" + h5Url);

                // When the URL is empty or no callback was given, nothing is reported, and the
                // caller gets no signal that the request finished.
                if (!TextUtils.isEmpty(h5Url) && mSdkCallback != null) {
                    // The URL is inserted unescaped, so a URL of abc gives the payload
                    // {"url":"abc"} with code 1.
                    mSdkCallback.callback(1, String.format(Locale.CHINA, "{\"url\":\"%s\"}", h5Url));
                }
            }
        }).start();
    }

    @Override
    public void add(GameActivity activity, ISdkListener mISdkListener) {
        // The listener is stored before either branch runs, so a later init call can repeat setup
        // with it even if this call fails.
        this.mISdkListener = mISdkListener;
        // When the activity reports an earlier successful init, FusionInit is skipped and success
        // is signalled right away with a null message.
        if (activity.isInitSuccess()) {
            if (mISdkListener != null) {
                mISdkListener.initSuc(null);
            }
        } else {
            // Inside this anonymous listener, mISdkListener names add's parameter, not the field,
            // so these callbacks keep going to the listener given here even if a later add call
            // replaces the field.
            FusionCommonSdk.getInstance().FusionInit(activity, new FusionsdkListener() {
                // Each callback forwards its arguments unchanged and silently drops the event when
                // no listener was passed to add.
                @Override
                public void initSuc(String msg) {
                    if (mISdkListener != null) {
                        mISdkListener.initSuc(msg);
                    }
                }

                @Override
                public void initFailed(String msg) {
                    if (mISdkListener != null) {
                        mISdkListener.initFailed(msg);
                    }
                }

                @Override
                public void onLoginSuc(String msg) {
                    if (mISdkListener != null) {
                        mISdkListener.onLoginSuc(msg);
                    }
                }

                @Override
                public void onLoginFailed(String msg) {
                    if (mISdkListener != null) {
                        mISdkListener.onLoginFailed(msg);
                    }
                }

                @Override
                public void onLogout(boolean b) {
                    if (mISdkListener != null) {
                        mISdkListener.onLogout(b);
                    }
                }

                @Override
                public void onPaySuc(String msg) {
                    if (mISdkListener != null) {
                        mISdkListener.onPaySuc(msg);
                    }
                }

                @Override
                public void onPayFail(String msg) {
                    if (mISdkListener != null) {
                        mISdkListener.onPayFail(msg);
                    }
                }

                @Override
                public void onExit() {
                    if (mISdkListener != null) {
                        mISdkListener.onExit();
                    }
                }

                @Override
                public void onResult(int i, String s) {
                    if (mISdkListener != null) {
                        mISdkListener.onResult(i, s);
                    }
                }
            });
        }
    }

    @Override
    public void init(GameActivity activity) {
        // This only repeats add with the stored listener; if add was never called the field is
        // null and init does nothing.
        if (mISdkListener != null) {
            add(activity, mISdkListener);
        }
    }

    @Override
    public void exit(Activity activity) {
        FusionCommonSdk.getInstance().FusionExit(activity);
    }

    @Override
    public void login(Activity activity) {
        // The outcome is not returned here; it arrives later through onLoginSuc or onLoginFailed
        // on the listener registered by FusionInit in add.
        FusionCommonSdk.getInstance().FusionLogin(activity);
    }

    @Override
    public void logout(Activity activity, boolean b) {
        // The flag is passed through as given, and the Fusion SDK reports the result through the
        // onLogout callback set up in add.
        FusionCommonSdk.getInstance().FusionLogout(activity, b);
    }

    @Override
    public void submitData(Activity activity, UserExtraData userExtraData) {
        // The whole bean is logged through its toString before it is copied.
        Logger.d("submit data params=" + userExtraData);
        // A new Fusion bean is built on every call, and each field is copied from the game's bean
        // under the same name.
        FusionUserExtraData fusionUserExtraData = new FusionUserExtraData();
        fusionUserExtraData.setDataType(userExtraData.getDataType());
        fusionUserExtraData.setBanlance(userExtraData.getBanlance());
        fusionUserExtraData.setFriendShip(userExtraData.getFriendShip());
        fusionUserExtraData.setHonor_id(userExtraData.getHonor_id());
        fusionUserExtraData.setHonor_name(userExtraData.getHonor_name());
        // Party id, power and profession id are turned into text by appending an empty string, so
        // an int of 1200 becomes "1200".
        fusionUserExtraData.setPartyId(userExtraData.getPartyId() + "");
        fusionUserExtraData.setPartyName(userExtraData.getPartyName());
        fusionUserExtraData.setPartyRoleId(userExtraData.getPartyRoleId());
        fusionUserExtraData.setPartyRoleName(userExtraData.getPartyRoleName());
        fusionUserExtraData.setPayTotal(userExtraData.getPayTotal());
        fusionUserExtraData.setPower(userExtraData.getPower() + "");
        fusionUserExtraData.setProfession(userExtraData.getProfession());
        fusionUserExtraData.setProfessionId(userExtraData.getProfessionId() + "");
        fusionUserExtraData.setRemainCoinNum(userExtraData.getRemainCoinNum());
        fusionUserExtraData.setRoleCreateTime(userExtraData.getRoleCreateTime());
        fusionUserExtraData.setRoleGender(userExtraData.getRoleGender());
        fusionUserExtraData.setRoleId(userExtraData.getRoleId());
        fusionUserExtraData.setRoleLevel(userExtraData.getRoleLevel());
        fusionUserExtraData.setRoleLevelUpTime(userExtraData.getRoleLevelUpTime());
        fusionUserExtraData.setRoleName(userExtraData.getRoleName());
        fusionUserExtraData.setServerId(userExtraData.getServerId());
        fusionUserExtraData.setServerName(userExtraData.getServerName());
        fusionUserExtraData.setSpare(userExtraData.getSpare());
        fusionUserExtraData.setTask_id(userExtraData.getTask_id());
        fusionUserExtraData.setTask_name(userExtraData.getTask_name());
        fusionUserExtraData.setTask_status(userExtraData.getTask_status());
        fusionUserExtraData.setVip(userExtraData.getVip());
        fusionUserExtraData.setSpare(userExtraData.getSpare());
        // The filled bean is handed to the Fusion SDK together with the activity.
        FusionCommonSdk.getInstance().FusionSubmitData(activity, fusionUserExtraData);
    }

    @Override
    public void recharge(Activity activity, PayParams mPayParams) {
        // Payment parameters are copied field by field into a new FusionPayParams, with no checks
        // or conversions.
        FusionPayParams fusionPayParams = new FusionPayParams();
        fusionPayParams.setBuyNum(mPayParams.getBuyNum());
        fusionPayParams.setCallBackUrl(mPayParams.getCallBackUrl());
        fusionPayParams.setExtension(mPayParams.getExtension());
        fusionPayParams.setH5PayUrl(mPayParams.getH5PayUrl());
        fusionPayParams.setOrderId(mPayParams.getOrderId());
        fusionPayParams.setPartyName(mPayParams.getPartyName());
        fusionPayParams.setPer_price(mPayParams.getPer_price());
        fusionPayParams.setProductDesc(mPayParams.getProductDesc());
        fusionPayParams.setProductId(mPayParams.getProductId());
        fusionPayParams.setProductName(mPayParams.getProductName());
        fusionPayParams.setRatio(mPayParams.getRatio());
        fusionPayParams.setRemainCoinNum(mPayParams.getRemainCoinNum());
        fusionPayParams.setRoleId(mPayParams.getRoleId());
        fusionPayParams.setRoleName(mPayParams.getRoleName());
        fusionPayParams.setRoleLevel(mPayParams.getRoleLevel());
        fusionPayParams.setServerId(mPayParams.getServerId());
        fusionPayParams.setServerName(mPayParams.getServerName());
        fusionPayParams.setSpare(mPayParams.getSpare());
        fusionPayParams.setTime(mPayParams.getTime());
        fusionPayParams.setTotalPrice(mPayParams.getTotalPrice());
        fusionPayParams.setVip(mPayParams.getVip());
        // The pay result is not returned; it arrives through onPaySuc or onPayFail on the listener
        // set up in add.
        FusionCommonSdk.getInstance().FusionPay(activity, fusionPayParams);
    }

    @Override
    public int getChannelId() {
        // The channel and package getters below return whatever the Fusion singleton holds, with
        // no caching here.
        return FusionCommonSdk.getInstance().getChannelId();
    }

    @Override
    public String getChannelName() {
        return FusionCommonSdk.getInstance().getChannelName();
    }

    @Override
    public String getChannelVersion() {
        return FusionCommonSdk.getInstance().getChannelVersion();
    }

    @Override
    public String getPackageId() {
        return FusionCommonSdk.getInstance().getPackageId();
    }

    @Override
    public String getUtma(Context context) throws Exception {
        // Any exception from the Fusion SDK passes straight to the caller, as the throws clause
        // allows.
        return FusionCommonSdk.getInstance().getUtma(context);
    }

    @Override
    public void checkRealNameInfo(Activity activity, String name, String code, String userId) {
        // The name, code and user id are wrapped into a CheckRealNameInfo bean; the check result
        // is not returned by this method.
        CheckRealNameInfo checkRealNameInfo = new CheckRealNameInfo();
        checkRealNameInfo.setCode(code);
        checkRealNameInfo.setName(name);
        checkRealNameInfo.setUserId(userId);
        FusionCommonSdk.getInstance().checkRealNameInfo(activity, checkRealNameInfo);
    }

    @Override
    public void onGetRealNameInfo(Activity activity, IdentifyCallback identifyCallback) {
        // The game's IdentifyCallback is wrapped in a RealNameCallback; if it is null, the result
        // is dropped.
        FusionCommonSdk.getInstance().onGetRealNameInfo(activity, new RealNameCallback() {
            @Override
            public void onGetRealNameResult(boolean b, int i) {
                if (identifyCallback != null) {
                    identifyCallback.onGetRealNameResult(b, i);
                }
            }
        });
    }

    @Override
    public void uploadAccountTimes(Activity activity, long duration) {
        // The duration is passed on unchanged; its unit is whatever the caller and the Fusion SDK
        // agree on.
        FusionCommonSdk.getInstance().uploadAccountTimes(activity, duration);
    }

    @Override
    public void onApplicationAttachBaseContextInApplication(Application application, Context base) {
        // The Application hooks from here through onApplicationTerminate must be called from the
        // app's Application subclass so the Fusion SDK sees those events.
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(application, base);
    }

    @Override
    public void onApplicationCreate(Application application) {
        FusionCommonSdk.getInstance().onApplicationCreate(application);
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(application, newConfig);
    }

    @Override
    public void onApplicationTerminate(Application application) {
        FusionCommonSdk.getInstance().onApplicationTerminate(application);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The Activity callbacks from here to onWindowFocusChanged forward each event with its
        // arguments unchanged; each must be called from the matching Activity method.
        FusionCommonSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        FusionCommonSdk.getInstance().onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FusionCommonSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onStart(Activity activity) {
        FusionCommonSdk.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        FusionCommonSdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        FusionCommonSdk.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        FusionCommonSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FusionCommonSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStop(Activity activity) {
        FusionCommonSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        FusionCommonSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        FusionCommonSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionCommonSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void optcApi(String tag,String data){
        // The tag and data strings pass through unchanged; this adapter does not read them.
        FusionCommonSdk.getInstance().optcApi(tag,data);
    }

    /**
     * Despite the name, this returns the package's versionCode as text, and getUrl sends it as
     * shell_id.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            // Flag 0 asks for no extra package info, and appending an empty string turns the code
            // into text, so a versionCode of 42 gives "42".
            versionName = packageManager.getPackageInfo(
                    context.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the app's own package cannot be found, the method falls back to "1" after
            // printing the stack trace.
            versionName = "1";
        }
        return versionName;
    }
}
