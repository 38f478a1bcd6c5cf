/*
 * Runs the CU operator's one-tap login, either with a login screen or as a direct token fetch.
 * loginAuth either reuses a valid cached pre-fetch result for the current SIM operator or
 * pre-fetches a masked number, and then opens CtLoginActivity. login then asks the channel for the
 * real login token and completes the shared VerifyCall. getAccessCode fetches a token with no
 * screen. When a channel fails and autoChannel is 1, the failed channel is marked and the same
 * call is retried on the next channel. loginAuth must run before login, because login reads the
 * verifyCall and cuInfo that loginAuth sets.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.verifysdk.AuthListener;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.channel.CmAuthConstants;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.data.ChannelResult;
import cn.jiguang.verifysdk.data.OperatorInfo.CacheEntry;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.login2.CuAuthHelper;
import cn.jiguang.verifysdk.debug.DebugReporter;
import cn.jiguang.verifysdk.util.ActivityUtils;
import cn.jiguang.verifysdk.util.AppKeyUtils;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.SimInfoUtils;

import java.lang.ref.WeakReference;

/**
 * Holds at most one active call at a time in verifyCall. isVerifying reports whether that field is
 * set, and finishVerify and reset clear it.
 */
public class UICuAuthHelper extends CuAuthHelper {
    /**
     * Optional value passed to the login screen as the "logo" extra. When it is null, no extra is
     * added.
     */
    private String logo;
    /**
     * Set by loginAuth and read by login, the timeout handler and finishVerify. finishVerify and
     * reset null it, and every reader checks it or relies on loginAuth having run first.
     */
    private VerifyCall verifyCall;
    /**
     * Channel entry chosen by loginAuth, or replaced by its fallback. Its appId, appSecret and
     * channel are later used by login and finishVerify, which dereference it without a null check.
     */
    private CacheEntry cuInfo;
    /**
     * Callback given to login. It is told (0, "", "") when a login result arrives or when the
     * timeout fires.
     */
    private LoginResultCallback loginCallback;
    private WeakReference<AuthListener> authListener;
    /**
     * loginAuth resets this to false, and login's callback sets it to true once a result arrives.
     * After that, finishVerify no longer completes the call with a cancel or UI code.
     */
    private boolean loginStarted = false;

    public UICuAuthHelper(Context mc) {
        super(mc);
    }

    //登录超时处理
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2005) {
                if (verifyCall == null) {
                    return;
                }
                synchronized (lock) {
                    // The callback is nulled after the notification, so the timeout path notifies
                    // it at most once.
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(0, "", "");
                        loginCallback = null;
                    }
                    if (verifyCall != null) {
                        verifyCall.complete(2005);
                    }
                }
            }
        }
    };

    /**
     * Records appId and the masked number on the call, then opens the login screen with the phone,
     * operator "CU", the credentials and the autoDismiss flag. FLAG_ACTIVITY_NEW_TASK is required
     * because Android rejects startActivity from a non-Activity context without it.
     */
    private void startLoginActivity(String appId, String appKey, String phone) {
        try {
            verifyCall.appId = appId;
            verifyCall.maskedNumber = phone;
            Intent intent = new Intent();
            intent.setClass(context, CtLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mobile", phone);
            intent.putExtra("operator", "CU");
            intent.putExtra("appId", appId);
            intent.putExtra("appSecret", appKey);
            intent.putExtra("autoFinish", verifyCall.autoDismiss);
            if (logo != null) {
                intent.putExtra("logo", logo);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.critical("UICuAuthHelper", "CU startLoginActivity failed:" + e);
        }
    }

    /**
     * Ends the call from the screen side, for example when the user backs out (6002) or the UI
     * fails to load (6003). Other codes leave content unchanged. This only happens while login has
     * not produced a result: it adds a CU result entry with code 6010 and completes with the given
     * code.
     */
    public void finishVerify(int code) {
        synchronized (lock) {
            if (verifyCall != null && !loginStarted) {
                if (code == 6002) {
                    verifyCall.content = "用户取消登录";
                } else if (code == 6003) {
                    verifyCall.content = "UI 资源加载异常";
                }

                verifyCall.result.channel = cuInfo.channel;
                verifyCall.operator = "CU";

                //运营商返回结果
                ChannelResult back = new ChannelResult("CU");
                back.setResult("CU", 6010, "用户取消登录", null);
                back.channel = cuInfo.channel;
                verifyCall.result.results.add(back);

                verifyCall.complete(code);
            }
            // Runs in every branch, so isVerifying turns false and a later timeout message returns
            // early on the null check.
            verifyCall = null;
            loginCallback = null;
        }
    }

    //直接获取免密号码
    @Override
    public void getAccessCode(CacheEntry info, VerifyCall verifyCall) {
        try {
            Logger.info("UICuAuthHelper", "start cu getAccessCode");
            if (info == null) {
                ChannelResult cuRet = new ChannelResult("CU");
                cuRet.code = 2006;
                cuRet.message = "fetch config failed";
                verifyCall.result.results.add(cuRet);
                verifyCall.complete(2017);
                return;
            }
            final VerifyCall call = verifyCall;
            AuthCallback cb = new AuthCallback() {
                public void onResult(String channel, String resultData, int what, String operator, int httpCode, String errMsg, String accessCode, String extraInfo, String extraData,
                        Bundle bundle) {
                    try {
                        Logger.debug("UICuAuthHelper", "cu getToken channel=" + channel + " ,what=" + what + " ,resultMsg=" + errMsg + " ,resultData=" + resultData);
                        ChannelResult channelResult = new ChannelResult("CU");
                        channelResult.channel = channel;
                        channelResult.setTokenResult(operator, httpCode, errMsg, accessCode, extraData);

                        // In this path 2000 means a token was issued, and any other code is a
                        // failure.
                        if (2000 != what) {
                            if (6006 == what) {
                                handleCode6006();
                            }
                            call.config.tokenChannels.markFailed(channel);
                            if (1 == call.config.tokenChannels.autoChannel) {
                                CacheEntry next = call.config.tokenChannels.nextChannel(false);
                                // A retry only happens when a next entry exists and names a
                                // different channel from this attempt. For example, if "A" fails
                                // and nextChannel returns "B", the failed result is recorded and
                                // getAccessCode recurses with B on the same call. If it returns
                                // "A" or null, the failure code completes the call.
                                if (next != null && !info.channel.equals(next.channel)) {
                                    if (call.done) {
                                        Logger.notice("UICuAuthHelper", "alreadyDone sendMsg1，cu getToken=" + resultData);
                                        return;
                                    }
                                    call.result.results.add(channelResult);
                                    call.result.channel = channel;
                                    getAccessCode(next, call);
                                    return;
                                }
                                Logger.debug("UICuAuthHelper", "cu getToken cuInfo no!");
                            } else {
                                Logger.debug("UICuAuthHelper", "cu getToken autoChannel != 1");
                            }
                        }
                        // The pending 2005 timeout is dropped before completing. The done check
                        // then keeps a late callback from completing the call twice.
                        call.removeMessage(2005);
                        if (call.done) {
                            Logger.notice("UICuAuthHelper", "alreadyDone sendMsg，cu getToken=" + resultData);
                            return;
                        }
                        call.result.channel = channel;
                        call.result.results.add(channelResult);
                        if (2000 == what) {
                            // An empty operator from the channel falls back to "CU".
                            String resultOperator = AppKeyUtils.isEmpty(channelResult.operator) ? "CU" : channelResult.operator;
                            call.operator = resultOperator;
                            call.content = channelResult.token;
                        } else {
                            call.content = channelResult.message;
                        }
                        call.complete(what);
                    } catch (Throwable e) {
                        Logger.debug("UICuAuthHelper", "cucc getAccessCode5 e: ", e);
                        call.result.channel = channel;
                        call.complete(2001);
                    }
                }
            };
            DebugReporter.trace(4001, "getToken调用", new Object[]{info.channel});
            // Channels are looked up by name. A missing one completes with 6001, and the timeout
            // is narrowed to int for prepareToken.
            CmAuthConstants authChannel = channels.get(info.channel);
            if (authChannel != null) {
                authChannel.prepareToken(info.appId, info.appSecret, (int) verifyCall.timeout, null);
                authChannel.getToken(cb);
            } else {
                Logger.error("UICuAuthHelper", "cucc getAccessCode no channel: " + info.channel);
                verifyCall.complete(6001);
            }
        } catch (Throwable e) {
            Logger.debug("UICuAuthHelper", "cucc getAccessCode2 e:", e);
            verifyCall.complete(2001);
        }
    }

    //UI免密登录
    @Override
    public void loginAuth(VerifyCall verifyCall) {
        Logger.info("UICuAuthHelper", "start cu loginAuth");
        loginStarted = false;
        this.verifyCall = verifyCall;
        String simOperator = SimInfoUtils.getSimOperator(context);
        ChannelResult tempRet = resultCache.get(simOperator);
        if (tempRet != null && resultCache.isValid(tempRet)) {
            verifyCall.removeMessage(2005);
            if (verifyCall.done) {
                return;
            }
            DebugReporter.event(3002, "预取号使用的是缓存", new Object[]{"CU", tempRet.channel});
            cuInfo = verifyCall.config.loginChannels.getChannel(tempRet.channel, true);
            this.startLoginActivity(cuInfo.appId, cuInfo.appSecret, tempRet.phone);
            return;
        }

        //预取号
        final VerifyCall call = verifyCall;
        cuInfo = verifyCall.config.loginChannels.getChannel(null, true);
        this.preGetPhoneInfo(cuInfo, verifyCall, new AuthCallback() {
            public void onResult(String channel, String resultData, int what, String operator, int httpCode, String errMsg, String accessCode, String extraInfo, String extraData,
                    Bundle bundle) {
                try {
                    Logger.debug("UICuAuthHelper", "cu loginAuth preGetPhoneInfo=" + resultData);
                    call.result.channel = channel;
                    ChannelResult ret = new ChannelResult("CU");
                    ret.channel = channel;
                    ret.setPreLoginResult("CU", httpCode, errMsg, accessCode, extraInfo, extraData);
                    // In the pre-fetch path 7000 is success.
                    if (7000 != what) {
                        if (6006 == what) {
                            handleCode6006();
                        }
                        call.config.loginChannels.markFailed(channel);
                        if (1 == call.config.loginChannels.autoChannel) {
                            CacheEntry next = call.config.loginChannels.getChannel(null, false);
                            // This is the same fallback as getAccessCode, but it compares against
                            // the channel the callback reported. cuInfo moves to the next entry so
                            // that the screen and the later login use its credentials. The same
                            // callback object is passed again, so a retry is handled identically.
                            if (next != null && !channel.equals(next.channel)) {
                                if (call.done) {
                                    Logger.notice("UICuAuthHelper", "alreadyDone sendMsg1，cu loginAuth " +
                                                   "preGetPhoneInfo=" + resultData);
                                    return;
                                }
                                call.result.results.add(ret);
                                cuInfo = next;
                                preGetPhoneInfo(next, call, this);
                                return;
                            }
                        }
                    }
                    call.removeMessage(2005);

                    if (call.done) {
                        Logger.notice("UICuAuthHelper", "alreadyDone sendMsg，cu loginAuth preGetPhoneInfo=" + resultData);
                        return;
                    }
                    if (7000 == what) {
                        // A successful pre-fetch is cached under the SIM operator read at the
                        // start of loginAuth. Its token is kept in preLoginContent.
                        resultCache.put(simOperator, ret);
                        UICuAuthHelper.this.preLoginContent = ret.token;
                        call.operator = "CU";
                        startLoginActivity(cuInfo.appId, cuInfo.appSecret, ret.phone);
                    } else {
                        call.content = ret.message;
                        call.result.results.add(ret);
                        // 7001 is reported as 6001; other failure codes such as 6006 pass through
                        // unchanged. For example, a pre-fetch answering 7001 completes the call
                        // with 6001 and the message from the result.
                        if (7001 == what) {
                            what = 6001;
                        }
                        call.complete(what);
                    }
                } catch (Throwable e) {
                    Logger.debug("UICuAuthHelper", "cucc getAccesscode3 e: ", e);
                    call.complete(6001);
                }
            }
        });
    }

    @Override
    public void login(LoginResultCallback callback) {
        verifyCall.prepareLogin();
        timeoutHandler.sendEmptyMessageDelayed(2005, verifyCall.timeout);
        this.loginCallback = callback;
        verifyCall.result.markLoginStart();
        AuthCallback cb = new AuthCallback() {
            public void onResult(String channel, String resultData, int what, String operator, int httpCode, String errMsg, String accessCode, String extraInfo, String extraData,
                    Bundle bundle) {
                String resultOperator = "CU";
                try {
                    Logger.debug("UICuAuthHelper", "cu login channel=" + channel + " ,what=" + what + " ,resultMsg=" + errMsg + " ,resultData=" + resultData);
                    // The timeout is removed first so the handler cannot also complete the call.
                    timeoutHandler.removeMessages(2005);
                    // verifyCall may have been cleared by finishVerify or reset while the request
                    // was pending.
                    if (verifyCall == null) {
                        Logger.info("UICuAuthHelper",
                                "[loginAuth] mVerifyCall == null. when got cu " + "resp. channel=" + channel + " ,what=" + what + " ,resultMsg=" + errMsg + " ," +
                                        "resultData=" + resultData);
                        return;
                    }
                    if (verifyCall.done) {
                        Logger.info("UICuAuthHelper",
                                "[loginAuth] is done. when got cu resp. channel=" + channel + " " +
                                        ",what=" + what + " ,resultMsg=" + errMsg + " ,resultData=" + resultData);
                        return;
                    }

                    verifyCall.result.channel = channel;
                    // Set before completing, so a finishVerify that arrives afterwards only clears
                    // the fields and adds no cancel result.
                    loginStarted = true;
                    ChannelResult ret = new ChannelResult("CU");
                    ret.channel = channel;
                    ret.setLoginResult("CU", httpCode, errMsg, accessCode, extraData);
                    String resultMsg;
                    if (6000 == what) {
                        resultMsg = ret.token;
                        // After a successful login on the primary channel, the cached pre-fetch
                        // entry for this SIM operator is overwritten with null.
                        if (CmAuthConstants.PRIMARY_CHANNEL.equals(cuInfo.channel)) {
                            String simOperator = SimInfoUtils.getSimOperator(context);
                            resultCache.put(simOperator, null);
                        }
                    } else {
                        resultMsg = ret.message;
                        // On failure the operator reported by the channel is used instead of "CU".
                        resultOperator = operator;
                        if (6006 == what) {
                            handleCode6006();
                        }
                    }
                    if (verifyCall != null) {
                        verifyCall.content = resultMsg;
                        // The result channel is overwritten with cuInfo's channel, replacing the
                        // one the callback reported above.
                        verifyCall.result.channel = cuInfo.channel;

                        verifyCall.operator = resultOperator;
                        verifyCall.result.results.add(ret);
                        verifyCall.complete(what);
                    }
                    // The callback gets the same fixed values on success and on failure, and it is
                    // not cleared here.
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(0, "", "");
                    }
                } catch (Throwable e) {
                    Logger.error("UICuAuthHelper", "cucc loginAuth e: " + e);
                    if (verifyCall != null) {
                        verifyCall.complete(6001);
                    }
                }
            }
        };
        CmAuthConstants authChannel = channels.get(cuInfo.channel);
        if (authChannel != null) {
            authChannel.prepareLogin(cuInfo.appId, cuInfo.appSecret, (int) verifyCall.timeout, null);
            authChannel.loginAuth(cb);
        } else {
            Logger.error("UICuAuthHelper", "cucc loginAuth no channel: " + cuInfo.channel);
            if (verifyCall != null) {
                verifyCall.complete(6001);
            }
        }
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Forwards the result only if the weakly held listener is still reachable, then drops it so it
     * fires at most once per setAuthListener.
     */
    public void notifyResult(boolean result, ResultCallback<String> authCallback) {
        AuthListener listener = authListener == null ? null : authListener.get();
        if (listener == null) {
            return;
        }
        listener.onAuthResult(result, authCallback);
        clearAuthListener();
    }

    public void clearAuthListener() {
        if (authListener != null) {
            authListener.clear();
            authListener = null;
        }
    }

    /**
     * The listener is held weakly, so this helper does not keep it alive.
     */
    public void setAuthListener(AuthListener authListener) {
        this.authListener = new WeakReference<>(authListener);
    }

    @Override
    public boolean hasActivityResolves(Context context) {
        try {
            if (!needsLoginActivity()) {
                return true;
            }
            if (!ActivityUtils.hasActivity(context, CtLoginActivity.class)) {
                Logger.critical("UICuAuthHelper", "AndroidManifest.xml missing required activity: " + CtLoginActivity.class.getCanonicalName());
                return false;
            }
            return true;
        } catch (Throwable e) {
            Logger.warn("UICuAuthHelper", "hasActivityResolves", e);
            return false;
        }
    }

    @Override
    public boolean isVerifying() {
        return verifyCall != null;
    }

    /**
     * Cancels the active call with 1 but keeps the reference, so isVerifying stays true until
     * finishVerify or reset.
     */
    public void cancelVerify() {
        if (verifyCall != null) {
            verifyCall.cancel(1);
        }
    }

    /**
     * Drops the call and callback under the lock without completing the call.
     */
    public void reset() {
        synchronized (lock) {
            if (verifyCall != null) {
                verifyCall = null;
            }
            loginCallback = null;
        }
    }

    public void onStop() {

    }
}
