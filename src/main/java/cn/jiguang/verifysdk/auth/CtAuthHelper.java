/*
 * Runs a one-tap login for the CT operator on top of the inherited helper. loginAuth either reuses
 * a valid cached pre-login result or runs preGetPhoneInfo, moving to another channel on failure in
 * auto mode. It then opens CtLoginActivity with the masked number and access token. The outcome
 * arrives through login, which finishes the stored VerifyCall from the cached token, or through
 * finishWithCode when the screen is left. getToken is a separate path that finishes the call from
 * the sdk callback. The call, cacheEntry and listener callback are shared fields, so loginAuth
 * must run before login or finishWithCode.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.AuthListener;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.data.ChannelResult;
import cn.jiguang.verifysdk.data.OperatorInfo;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.debug.DebugReporter;
import cn.jiguang.verifysdk.util.ActivityUtils;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.SimInfoUtils;

import java.lang.ref.WeakReference;

public class CtAuthHelper extends cn.jiguang.verifysdk.login2.CtAuthHelper {
    /**
     * The call in progress: set by loginAuth and read by login, finishWithCode and cancelVerify.
     * finishWithCode and reset set it to null, so isVerifying is true only between those points.
     */
    private VerifyCall call;
    /**
     * Stored by login and cleared again by finishWithCode and reset.
     */
    private LoginResultCallback listenerCallback;
    /**
     * Held weakly so this helper does not keep the listener reachable; notifyListener delivers to
     * it once and then drops it.
     */
    private WeakReference<AuthListener> listenerRef;
    /**
     * Optional; it is added as an intent extra only when non-null.
     */
    private String logo;
    /**
     * Channel settings (channel, appId, appSecret) for the current attempt. startLoginActivity and
     * finishWithCode read it, and an auto-mode retry replaces it.
     */
    private OperatorInfo.CacheEntry cacheEntry;
    /**
     * Guards finishWithCode and reset against each other.
     */
    private final Object lock = new Object();
    /**
     * Set back to false at the start of each loginAuth; finishWithCode reports only while it is
     * false.
     */
    private boolean finished = false;

    /**
     * Writes appId, masked number and channel onto the call before launching, so login and
     * finishWithCode can report them later.
     */
    private void startLoginActivity(Context context, String appId, String appSecret, ChannelResult c) {
        try {
            call.appId = appId;
            call.maskedNumber = c.phone;
            call.result.channel = c.channel;

            Intent intent = new Intent();
            intent.setClass(context, CtLoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mobile", c.phone);
            intent.putExtra("operator", c.operator);
            intent.putExtra("appId", appId);
            // The pre-login token travels under the key accessCode, and autoFinish carries the
            // call's autoDismiss flag.
            intent.putExtra("accessCode", c.token);
            intent.putExtra("appSecret", appSecret);
            intent.putExtra("autoFinish", call.autoDismiss);
            if (logo != null) {
                intent.putExtra("logo", logo);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            // Launch errors are only logged; the call is not finished here.
            Logger.alert("UICtAuthHelper", "CT startLoginActivity failed:" + e);
        }
    }

    /**
     * Codes 6002 and 6003 get fixed messages and any other code keeps the existing content; a CT
     * result coded 6010 is appended either way. For example, finishWithCode(6002) sets content to
     * 用户取消登录 and calls finish(6002). Call and listenerCallback are cleared even when nothing was
     * reported, so a second call does nothing.
     */
    public void finishWithCode(int i) {
        synchronized (lock) {
            if (call != null && !finished) {
                if (i == 6002) {
                    call.content = "用户取消登录";
                } else if (i == 6003) {
                    call.content = "UI 资源加载异常";
                }
                // Relies on cacheEntry having been set by the preceding loginAuth.
                call.result.channel = cacheEntry.channel;
                call.operator = "CT";
                ChannelResult c = new ChannelResult("CT");
                c.setResult("CT", 6010, "用户取消登录", null);
                c.channel = cacheEntry.channel;
                call.result.results.add(c);

                call.finish(i);
            }
            call = null;
            listenerCallback = null;
        }
    }

    /**
     * Stores the call, then takes the cached path or the pre-login path; both end in
     * startLoginActivity or in finishing the call.
     */
    @Override
    public void loginAuth(final Context context, final VerifyCall call) {
        Logger.info("UICtAuthHelper", "CT start loginAuth");
        // Reset and stored first so that finishWithCode can report this call even if the activity
        // returns quickly.
        finished = false;
        this.call = call;

        String simOperator = SimInfoUtils.getSimOperator(context);
        // The cache is keyed by the SIM operator string, so a result cached for one SIM is not
        // reused after the SIM changes.
        ChannelResult c = resultCache.get(simOperator);

        // a cached pre-login result can be used directly
        if (c != null && resultCache.isValid(c)) {
            // The step is recorded even on a cache hit; if the call is already done, nothing is
            // launched.
            call.recordStep(2005);
            if (call.done) {
                return;
            }

            String channel = c.channel;
            // Looked up by the cached channel so that the credentials match the token being
            // reused.
            cacheEntry = call.authContext.operatorManager.getCacheEntry(channel,true);

            DebugReporter.reportEvent(3002, "预取号使用的是缓存", new Object[]{"CT", channel});

            startLoginActivity(context, cacheEntry.appId, cacheEntry.appSecret, c);
        } else {
            final VerifyCall finalCall = call;
            // A null channel lets operatorManager choose the entry.
            cacheEntry = call.authContext.operatorManager.getCacheEntry(null,true);
            preGetPhoneInfo(context, cacheEntry, call, new AuthCallback() {
                @Override
                public void onResult(final String channel, final String message, final int what, final String op,
                                     final int code, String msg, final String token, String data, String extra,final Bundle bundle) {
                    try {
                        finalCall.recordStep(2005);
                        Logger.debug("UICtAuthHelper", "ct loginAuth prelogin get result:" + message);
                        Logger.debug("UICtAuthHelper", "ct loginAuth prelogin get channel:" + channel);
                        if (finalCall.done) {
                            Logger.warn("UICtAuthHelper", "alreadyDone sendMsg，ct loginAuth prelogin get result:" + message + ",resultMsg:" + msg);
                            return;
                        }

                        // The channel is recorded before the outcome is known, so failures report
                        // it too.
                        finalCall.result.channel = channel;
                        final ChannelResult c = new ChannelResult("CT");
                        c.channel = channel;
                        String gwAuth = null;
                        // gwAuth is optional and read only when a bundle is supplied.
                        if(bundle != null){
                            gwAuth = bundle.getString("ct2_gwAuth");
                        }
                        c.setResult("CT", code, msg, token, data, op, gwAuth);

                        // Any what other than 7000 marks the channel as failed; 6006 also clears
                        // the pre-login state.
                        if (7000 != what) {
                            if (6006 == what) {
                                resetPreLogin();
                            }
                            Logger.debug("UICtAuthHelper", "ct loginAuth fail:");
                            finalCall.authContext.operatorManager.markFailed(channel);
                            // in auto mode, retry the pre-login on another channel
                            if (1 == finalCall.authContext.operatorManager.mode) {
                                OperatorInfo.CacheEntry newContext = finalCall.authContext.operatorManager.getCacheEntry(null,false);
                                Logger.debug("UICtAuthHelper", "ct loginAuth autoChange :" + newContext);
                                if (newContext != null) {
                                    // A retry happens only when a different channel is offered, so
                                    // the same channel is never retried in a loop. The failed
                                    // result is kept, cacheEntry is swapped so a later launch uses
                                    // the new credentials, and the same callback (this) handles
                                    // the retry.
                                    if (!channel.equals(newContext.channel)) {
                                        if (finalCall.done) {
                                            Logger.warn("UICtAuthHelper", "alreadyDone sendMsg1，ct preGetPhoneInfo channel=" + channel + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + message);
                                            return;
                                        }
                                        cacheEntry = newContext;
                                        finalCall.result.results.add(c);
                                        preGetPhoneInfo(context, newContext, finalCall, this);
                                        return;
                                    }
                                }
                            }
                        }

                        // On 7000 the result is cached for login to read. Otherwise the call
                        // finishes with what, except that 7001 becomes 6001; for example,
                        // what=6006 finishes with 6006 after the reset above.
                        if (7000 == what) {
                            resultCache.put(simOperator, c);
                            finalCall.operator = c.operator;
                            startLoginActivity(context, cacheEntry.appId, cacheEntry.appSecret, c);
                        } else {
                            finalCall.result.results.add(c);
                            finalCall.content = msg;
                            int result = what;
                            if (7001 == what) {
                                result = 6001;
                            }
                            finalCall.finish(result);
                        }
                    } catch (Throwable e) {
                        // Any exception inside the callback finishes the call with 6001.
                        Logger.error("UICtAuthHelper", "ct loginAuth prelogin e: " + e);
                        finalCall.finish(6001);
                    }
                }
            });
        }
    }

    /**
     * Missing appId or appSecret finishes immediately with 2017 and a CT2 result coded 2006,
     * without contacting the sdk.
     */
    @Override
    public void getToken(Context context, String appId, String appSecret, final VerifyCall call) {
        try {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                ChannelResult c = new ChannelResult("CT");
                c.channel = "CT2";
                c.code = 2006;
                c.message = "fetch config failed";

                call.result.channel = c.channel;
                call.result.results.add(c);
                call.finish(2017);
                return;
            }

            Logger.info("UICtAuthHelper", "start ct getToken");
            DebugReporter.reportCall(4001, "getToken调用", new Object[]{"CT", "CT2"});
            sdk.getToken(appId, appSecret, (int) call.timeout, null);
            final VerifyCall finalCall = call;
            // getToken sets the request up and setCallback starts it. Every path ends by finishing
            // the call: success with 2000, or the raw what code otherwise.
            sdk.setCallback(new AuthCallback() {
                @Override
                public void onResult(final String channel, final String message, final int what, final String op,
                                     final int code, final String msg, final String token, String data, String extra, Bundle bundle) {
                    try {
                        finalCall.recordStep(2005);
                        // The token is masked as *** in logs, and only its presence is shown.
                        Logger.info("UICtAuthHelper", "ct getToken what=" + what + " token=" + (token == null ? null : "***") + " message=" + msg + " op=" + op);
                        if (finalCall.done) {
                            Logger.error("UICtAuthHelper", "alreadyDone sendMsg，ct getToken what=" + what + " token=" + (token == null ? null : "***") + " message="
                                    + msg + " op=" + op);
                            return;
                        }

                        finalCall.result.channel = channel;
                        final ChannelResult c = new ChannelResult("CT");
                        c.channel = channel;
                        c.setResult(code, token, msg, op);

                        finalCall.result.results.add(c);
                        if (2000 == what) {
                            // On success the token that setResult filled in is handed back as the
                            // call's content.
                            finalCall.content = c.token;
                            finalCall.operator = c.operator;
                        } else if (6006 == what) {
                            // For 6006 the pre-login state is cleared and content and operator
                            // stay unset, but the call still finishes with 6006.
                            resetPreLogin();
                        } else {
                            finalCall.operator = c.operator;
                            finalCall.content = msg;
                        }

                        finalCall.finish(what);
                    } catch (Throwable e) {
                        Logger.error("UICtAuthHelper", "ct getToken e:" + e + " what=" + what + " msg=" + (token == null ? null : "***"));
                        // An exception while handling the result finishes with 2001.
                        finalCall.finish(2001);
                    }
                }
            });

        } catch (Throwable e) {
            // Errors while setting up the request also finish with 2001, with the exception text
            // as the result message.
            Logger.error("UICtAuthHelper", "ct getToken e:" + e);
            ChannelResult channelResult = new ChannelResult("CT");
            channelResult.channel = "CT2";
            channelResult.message = e.toString();

            call.result.channel = channelResult.channel;
            call.result.results.add(channelResult);
            call.finish(2001);
        }
    }

    public void setListener(AuthListener listener) {
        listenerRef = new WeakReference<AuthListener>(listener);
    }

    /**
     * Finishes the call from the cached pre-login result: with a non-empty token it finishes with
     * 6000, carrying token, extra, operator and channel; otherwise it finishes with 6006. context
     * here is the inherited field, not a parameter.
     */
    @Override
    public void login(LoginResultCallback loginCallback) {
        try {
            String simOperator = SimInfoUtils.getSimOperator(context);
            if (call != null) {
                call.markPreLogin();
                ChannelResult get = resultCache.get(simOperator);

                // Earlier per-channel results, including failed retries, are dropped so that only
                // the cached entry is reported.
                call.result.results.clear();

                if (get != null && !TextUtils.isEmpty(get.token)) {
                    call.result.results.add(get);
                    call.content = get.token;
                    call.extra = get.extra;
                    call.operator = get.operator;
                    call.result.channel = get.channel;

                    call.finish(6000);
                } else {
                    Logger.error("UICtAuthHelper", "ct login e . prelogin result invalid . " + get);
                    call.finish(6006);
                }
            } else {
                Logger.alert("UICtAuthHelper", "ct login . verifyCall is null . give up to login");
            }
            listenerCallback = loginCallback;
            if (listenerCallback != null) {
                // The callback gets (0, "", "") whether or not a call existed.
                listenerCallback.onLoginResult(0, "", "");
            }
            // Clearing the pre-login state here means a cached token is used for one login only.
            resetPreLogin();
        } catch (Throwable e) {
            Logger.error("UICtAuthHelper", "ct login e: " + e);
            // Exceptions finish with 6001 when a call is still held.
            if (call != null) {
                call.finish(6001);
            }
        }
    }

    @Override
    public void setLogo(String bitmap) {
        logo = bitmap;
    }

    /**
     * Delivers only while the listener is still reachable, then clears it, so each setListener
     * yields at most one notification.
     */
    public void notifyListener(boolean isSuccess, ResultCallback<String> callback) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAuthResult(isSuccess, callback);
            clearListener();
        }
    }

    public void clearListener() {
        if (listenerRef != null) {
            listenerRef.clear();
            listenerRef = null;
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        try {
            if (!isActivityCheckEnabled()) {
                return true;
            }
            if (!ActivityUtils.isActivityRegistered(context, CtLoginActivity.class)) {
                Logger.alert("UICtAuthHelper", "AndroidManifest.xml missing required activity: " + CtLoginActivity.class.getCanonicalName());
                return false;
            }
            return true;
        } catch (Throwable t) {
            Logger.logThrowable("UICtAuthHelper", "hasActivityResolves", t);
            return false;
        }
    }

    /**
     * Cancels with 1 and leaves the field set; it does nothing when no call is held.
     */
    public void cancelVerify() {
        if (call != null) {
            call.cancel(1);
        }
    }

    public void release() {
    }

    /**
     * Clears call and listenerCallback under the lock, so isVerifying becomes false; cacheEntry
     * and listenerRef are left as they are.
     */
    public void reset() {
        synchronized (lock) {
            if (call != null) {
                call = null;
            }
            listenerCallback = null;
        }
    }

    @Override
    public boolean isVerifying() {
        return call != null;
    }
}
