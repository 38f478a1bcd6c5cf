/*
 * Exposes the SDK's public static entry points, most of which forward to the LoginManager
 * singleton, with SMS calls going to SmsConfig and page listeners going to VerifyManager. The
 * static block runs once when the class is first initialized, which is before any of these methods
 * runs. It registers the executor and action class and installs the factories that supply
 * LoginManager with this package's channel helpers, the verify manager and the configuration
 * manager. Callbacks for preLogin, getToken and the login paths are wrapped in ListenerWrapper
 * tagged with a listener type. The convenience login methods all funnel into loginAuthWithTimeout
 * or loginAuthWithConfig.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;
import cn.jiguang.verifysdk.callback.PreLoginCallback;
import cn.jiguang.verifysdk.core.AuthPageEventListener;
import cn.jiguang.verifysdk.core.ListenerCallback;
import cn.jiguang.verifysdk.core.LoginConfig;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.PreLoginResultListener;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.factory.AuthFactory;
import cn.jiguang.verifysdk.data.ConfigManager;
import cn.jiguang.verifysdk.login.LoginManager;
import cn.jiguang.verifysdk.login.VerifyAction;
import cn.jiguang.verifysdk.login2.CuAuthHelper;
import cn.jiguang.verifysdk.smsconfig.SmsConfig;
import cn.jiguang.verifysdk.util.SdkConstants;
import cn.jiguang.verifysdk.listener.ListenerWrapper;

import java.util.Set;

public class VerifyFacade {

    static {
        // Runs during class initialization, before any static method here, so the LoginManager
        // calls below already find these registrations in place.
        JCoreInterface.putSingleExecutor("VERIFY");
        JCoreInterface.initAction(SdkType.JVERIFICATION.name(), VerifyAction.class);
        // Each create call returns a fresh helper from this package; only the Cu helper uses the
        // context it is given.
        LoginManager.setCuFactory(new CuAuthHelper.AuthProviderFactory() {
            @Override
            public CuAuthHelper create(Context context) {
                return new UICuAuthHelper(context);
            }
        });
        LoginManager.setCtFactory(new cn.jiguang.verifysdk.login2.CtAuthHelper.AuthHelperFactory() {
            @Override
            public cn.jiguang.verifysdk.login2.CtAuthHelper create(Context context) {
                return new CtAuthHelper();
            }
        });
        LoginManager.setCmFactory(new cn.jiguang.verifysdk.login2.CmAuthHelper.AuthBaseFactory() {
            @Override
            public cn.jiguang.verifysdk.login2.CmAuthHelper create(Context context) {
                return new CmAuthHelper();
            }
        });
        LoginManager.setVerifyManager(VerifyManager.getInstance());

        // This factory creates nothing new and hands back the VerifyConfigManager singleton on
        // every call.
        LoginManager.setConfigFactory(new ConfigManager.LoginDataProviderFactory() {

            @Override
            public ConfigManager create() {
                return VerifyConfigManager.getInstance();

            }
        });

    }

    public static void setUid(long uid) {
        SmsConfig.getInstance().setUid(uid);
    }

    /**
     * 预初始化
     *
     * @param context
     */
    public static void preInit(Context context) {
        // Uses the two-argument init with a null second argument, so no result is reported back to
        // the caller.
        LoginManager.getInstance().init(context, null);
    }

    /**
     * 初始化，带超时参数；8000 为成功
     */
    public static void init(Context context, int timeout, ResultCallback<String> callback) {
        // The callback is passed on unwrapped, unlike in preLogin and getToken.
        LoginManager.getInstance().init(context, timeout, callback);
    }

    /**
     * 预登录接口
     *
     * @param context
     * @param timeout
     * @param listener
     */
    public static void preLogin(Context context, int timeout, final PreLoginResultListener listener) {
        PreLoginCallback callback = null;
        if (listener != null) {
            // Adapts the listener by dropping the extra openIdResult values and passing on only
            // code and content; a null listener leaves callback null, and that null is still
            // wrapped.
            callback = new PreLoginCallback() {
                @Override
                public void onResult(int code, String content, Object... openIdResult) {
                    listener.onResult(code, content);
                }
            };
        }
        LoginManager.getInstance().preLogin(context, timeout, new ListenerWrapper<>(callback, ListenerWrapper.ListenerType.PRELOGINLISTENERBASE));
    }

    /**
     * 获取loginToken
     *
     * @param context
     * @param timeout
     * @param listener
     */
    public static void getToken(Context context, int timeout, final ResultCallback<String> listener) {
        // Tagged REQUESTCALLBACK, while the login entry points tag their listeners VERIFYLISTENER.
        LoginManager.getInstance().getToken(context, timeout, new ListenerWrapper<>(listener, ListenerWrapper.ListenerType.REQUESTCALLBACK));
    }

    /**
     * 认证接口，带超时参数
     *
     * @param context
     * @param timeout
     * @param listener
     */
    public static void loginAuthWithTimeout(final Context context, int timeout, LoginResultCallback listener) {
        LoginManager.getInstance().loginAuth(context, timeout, new ListenerWrapper<>(listener, ListenerWrapper.ListenerType.VERIFYLISTENER));
    }

    /**
     * 认证接口，带自定义配置参数
     *
     * @param context
     * @param loginSettings
     * @param listener
     */
    public static void loginAuthWithConfig(final Context context, LoginConfig loginSettings, LoginResultCallback listener) {
        // A null config is replaced by a default LoginConfig, so LoginManager never receives null
        // from this method.
        loginSettings = loginSettings == null ? new LoginConfig() : loginSettings;
        LoginManager.getInstance().loginAuthWithConfig(context, loginSettings, new ListenerWrapper<>(listener, ListenerWrapper.ListenerType.VERIFYLISTENER));
    }

    /**
     * 获取登录TOKEN
     *
     * @param context
     * @param listener
     */
    public static void requestToken(Context context, ResultCallback<String> listener) {
        // Passes the listener unwrapped, unlike getToken.
        LoginManager.getInstance().requestToken(context, listener);
    }

    /**
     * 取号接口
     *
     * @param context
     * @param listener
     */
    public static void loginAuth(final Context context, LoginResultCallback listener) {
        // Uses a fixed timeout of 10000, the same value loginAuthWithPageListener sets on its
        // config.
        loginAuthWithTimeout(context, 10000, listener);
    }

    /**
     * 获取短信验证码
     *
     * @param context
     * @param phoneNumber 手机号码
     * @param signId      签名id
     * @param tempId      模板id
     * @param listener    回调监听
     */
    public static void getSmsCode(Context context, String phoneNumber, String signId, String tempId, ResultCallback<String> listener) {
        SmsConfig.getInstance().getSmsCode(context, phoneNumber, signId, tempId, listener);
    }

    /**
     * 登录认证（一键登录）
     */
    public static void loginAuthWithFlag(final Context context,
                                         final boolean autoDismiss, LoginResultCallback listener) {
        // Passes a null page listener to the config-based path.
        loginAuthWithPageListener(context, autoDismiss, listener, null);
    }

    /**
     * 登录认证（一键登录） 事件监听
     */
    public static void loginAuthWithPageListener(final Context context,
                                                 final boolean autoDismiss, LoginResultCallback listener,
                                                 ListenerCallback pageListener) {
        // Example: loginAuthWithFlag(ctx, true, l) arrives here with a null page listener, builds
        // a config with autoDismiss true and timeout 10000, and takes the loginAuthWithConfig
        // path.
        LoginConfig loginSettings = new LoginConfig();
        loginSettings.setAutoDismiss(autoDismiss);
        loginSettings.setPageListener(pageListener);
        loginSettings.setTimeout(10000);
        loginAuthWithConfig(context, loginSettings, listener);
    }

    public static void clearCustomInfo(String type) {
    }

    /**
     * 一键登录事件监听
     */
    public static void setListener(AuthPageEventListener listener) {
        // Single-listener form; setListeners additionally passes a UI listener.
        VerifyManager.getInstance().setAuthListeners(listener);
    }

    /**
     * 一键登录事件监听
     */
    public static void setListeners(AuthPageEventListener listener, AuthPageEventListener uiListener) {
        VerifyManager.getInstance().setAuthListeners(listener, uiListener);
    }

    /**
     * 设置callback监听
     */

    @Deprecated
    public static void setCustomAction(String actionUid) {
        LoginManager.getInstance().setCustomAction(actionUid);
    }

    /**
     * 自定义统计功能
     */

    @Deprecated
    public static void setCustomInfo(String type, String key, String value) {
        LoginManager.getInstance().setCustomInfo(type, key, value);
    }

    /**
     * @param customTags tag标签自定义集合
     */
    public static void setCustomTags(Set<String> customTags) {
        AuthFactory.setCustomTags(customTags);
    }

    public static void setDebugMode(boolean enable) {
        // Sets the flag on both JCore and LoginManager.
        JCoreInterface.setDebugMode(enable);
        LoginManager.setDebugMode(enable);
    }

    /**
     * 检查该网络下是否能一键登录
     *
     * @param cancelLoading 是否需要展示loading框
     * @param listener
     */

    public static void checkVerifyEnable(boolean cancelLoading, ResultCallback<String> listener) {
        LoginManager.getInstance().checkVerifyEnable(cancelLoading, listener);
    }

    /**
     * 判断是否已经初始化成功
     *
     * @return true 是 false 否
     */
    public static boolean isInitSuccess() {
        return LoginManager.getInstance().isInitSuccess();
    }

    /**
     * 主动关闭授权页
     */
    public static void dismissLoginAuthActivity() {
        LoginManager.getInstance().dismissLoginAuthActivity();
    }

    /**
     * 主动关闭授权页，关闭后回调
     */
    public static void dismissLoginAuthActivity(boolean animate, ResultCallback<String> callback) {
        LoginManager.getInstance().dismissLoginAuthActivity(animate, callback);
    }

    /**
     * 清除预取号缓存
     */
    public static void clearPreLoginCache() {
        LoginManager.getInstance().clearPreLoginCache();
    }

    /**
     * 授权页 logo（drawable 资源名）
     */
    public static void setLoginAuthLogo(String logo) {
        LoginManager.getInstance().setLogo(logo);
    }

    public static void setLogEnable(boolean enabled) {
        LoginManager.getInstance().setLogEnable(enabled);
    }

    /**
     * 预热处理
     */
    public static void prefetchNumber() {
        // Same as checkVerifyEnable with cancelLoading true and no listener, so the outcome is not
        // reported to the caller.
        LoginManager.getInstance().checkVerifyEnable(true, null);
    }

    /**
     * 是否先向用户询问进行授权
     *
     * @param privacyCheck
     */
    public static void setPrivacyCheck(boolean privacyCheck) {
        LoginManager.getInstance().setPrivacyCheck(privacyCheck);
    }

    /**
     * 获取SDK版本号
     */
    public static String getSdkVersion() {
        // A constant from SdkConstants, readable without init.
        return SdkConstants.SDK_VERSION;
    }

    public static boolean canVerify(Context context) {
        // Passes true as the second canVerify argument, whereas CmAuthHelper.startLoginAuth passes
        // false.
        return LoginManager.getInstance().canVerify(context, true);
    }

    public static void loginAuthForceShow(final Context context, LoginResultCallback listener) {
        // Same as loginAuthWithFlag with autoDismiss true.
        loginAuthWithFlag(context, true, listener);
    }
}
