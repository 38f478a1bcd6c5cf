/*
 * Bridges the CM channel client to the shared VerifyCall lifecycle. loginAuth stores the call and
 * resets cmResponded, then startLoginAuth registers a callback that fills the call's result and
 * completes it. getToken runs a separate token request that is completed through its own callback.
 * startTimeout posts a 2005 message on the main looper, and the handler turns it into a timeout
 * completion unless a CM answer removes it first. closeAuthPage and dismissLoginAuth report a user
 * cancel only while cmResponded is false, then drop authInfo, so the call in flight is state that
 * several entry points read and clear.
 */
package cn.jiguang.verifysdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.verifysdk.AuthListener;
import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.channel.CmAuthConstants;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.data.ChannelResult;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.debug.DebugReporter;
import cn.jiguang.verifysdk.login.LoginManager;
import cn.jiguang.verifysdk.login2.ViewInspector;
import cn.jiguang.verifysdk.util.Logger;

public class CmAuthHelper extends cn.jiguang.verifysdk.login2.CmAuthHelper {
    /**
     * The login call in flight, set by loginAuth and nulled by closeAuthPage, dismissLoginAuth and
     * clearAuthInfo; once it is null, the timeout, page-start and tag methods do nothing.
     */
    private VerifyCall authInfo;
    private String cmAppId;
    /**
     * Becomes true once a loginAuth callback arrives for a call not yet done, which stops close
     * and dismiss from adding a cancel result on top of the CM answer.
     */
    private boolean cmResponded = false;

    /**
     * Bound to the main looper, so the timeout work, including the view refresh and dismiss calls
     * it makes, runs on the UI thread.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 2005: 授权超时
                case 2005:
                    // authInfo may already have been cleared, for example by clearAuthInfo; a late
                    // timeout message then does nothing.
                    if (authInfo != null) {
                        ViewInspector.refreshLoginView();
                        authInfo.complete(2005);
                        if (authInfo.autoDismiss) {
                            ViewInspector.dismissLogin(null, null);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setAppId(String cmAppId) {
        this.cmAppId = cmAppId;
    }

    @Override
    public void loginAuth(String appId, String appKey, final VerifyCall verifyInfo) {
        this.authInfo = verifyInfo;
        // Reset before the new request so that a response flag left from an earlier login cannot
        // suppress cancellation of this one.
        cmResponded = false;
        // The timeout is cast to int for prepareLogin, and the same VerifyCall is then handed to
        // startLoginAuth, whose callback completes it.
        cmClient.prepareLogin(appId, appKey, (int) verifyInfo.timeout, null);
        startLoginAuth(verifyInfo);
    }

    @Override
    public void getToken(String appId, String appKey, final VerifyCall verifyInfo) {
        DebugReporter.traceCall(4001, "getToken调用", new Object[]{"CM", "CM"});
        cmClient.prepareToken(appId, appKey, (int) verifyInfo.timeout, null);
        cmClient.getToken(new AuthCallback() {
            @Override
            public void onResult(String channel, String operator, int what, String token, int num, String desc,
                                 String status, String accessCode, String encryptMsg, Bundle extra) {
                try {
                    // getToken never stores its call in authInfo, so its timeout is cancelled
                    // through the VerifyCall itself rather than through timeoutHandler.
                    verifyInfo.cancelTimeout(2005);
                    Logger.debug("UICmAuthHelper", "cm getToken= channel:" + channel + ",what:" + what + ",resultMsg:" + desc);
                    // A call that is already completed, for example by its timeout, keeps its
                    // first result, and the late answer is only logged.
                    if (verifyInfo.done) {
                        Logger.warn("UICmAuthHelper",
                                "alreadyDone sendMsg，cm getToken= channel:" + channel + ",what:" + what + ",resultMsg:"
                                        + desc);
                        return;
                    }
                    ChannelResult tokenInfo = new ChannelResult("CM");
                    tokenInfo.channel = channel;
                    verifyInfo.result.channel = channel;
                    tokenInfo.channel = channel;
                    // A null extra Bundle yields an empty auth type rather than a failure.
                    String authType = extra != null ? extra.getString("cm_authtype", "") : "";
                    tokenInfo.setTokenResult(num, status, token, desc, encryptMsg, authType);
                    verifyInfo.operator = tokenInfo.operator;
                    // Only a 2000 result copies the token into content; other codes complete with
                    // whatever content the call already held.
                    if (2000 == what) {
                        verifyInfo.content = tokenInfo.token;
                    }
                    verifyInfo.complete(what);
                } catch (Throwable e) {
                    Logger.error("UICmAuthHelper", "cmcc getToken e:" + e);
                    verifyInfo.complete(2001);
                }
            }
        });
    }

    @Override
    public boolean isAuthActivity(Activity activity) {
        // Delegates to cmClient.invoke with the IS_AUTH_ACTIVITY key and unboxes the returned
        // Boolean.
        return (Boolean) cmClient.invoke(CmAuthConstants.IS_AUTH_ACTIVITY, activity);
    }

    private void startLoginAuth(final VerifyCall verifyInfo) {
        // When canVerify fails, the call completes at once with 2016 and no CM request is made.
        if (!LoginManager.getInstance().canVerify(context, false)) {
            verifyInfo.complete(2016);
            return;
        }
        // Results from an earlier attempt on this VerifyCall are cleared so that the list holds
        // only this login's channel result.
        verifyInfo.result.results.clear();
        // If cmClient is not initialized, no callback is registered and nothing here completes the
        // call.
        if (cmClient.isInitialized()) {
            cmClient.loginAuth(new AuthCallback() {
                @Override
                public void onResult(String channel, String operator, int what, String token, int num, String desc,
                                     String status, String accessCode, String encryptMsg, Bundle extra) {
                    try {
                        Logger.debug("UICmAuthHelper", "cm loginAuth channel=" + channel + ",resultMsg=" + desc);
                        // Any CM answer, even one for a finished call, cancels the pending 2005
                        // timeout.
                        timeoutHandler.removeMessages(2005);
                        if (verifyInfo.done) {
                            Logger.info("UICmAuthHelper",
                                    "[loginAuth] is done. when got cm resp.  channel=" + channel + ",resultMsg=" + desc);
                            return;
                        }
                        cmResponded = true;
                        ChannelResult tokenInfo = new ChannelResult("CM");
                        tokenInfo.channel = channel;
                        String authType = extra != null ? extra.getString("cm_authtype", "") : "";
                        tokenInfo.setLoginResult(num, status, token, desc, authType);
                        verifyInfo.result.results.add(tokenInfo);
                        verifyInfo.result.channel = channel;
                        // 6000 copies both token and operator. Other codes keep only the operator;
                        // 6003 also gets a fixed UI-resource message, and 103902 also clears the
                        // cache.
                        if (6000 == what) {
                            verifyInfo.content = tokenInfo.token;
                            verifyInfo.operator = tokenInfo.operator;
                        } else {
                            verifyInfo.operator = tokenInfo.operator;
                            if (6003 == what) {
                                verifyInfo.content = "UI 资源加载异常";
                            } else if (what == 103902) {
                                clearCache();
                            }
                        }
                        // The result is recorded before the login view is dismissed (only when
                        // autoDismiss is set) and refreshed.
                        verifyInfo.complete(what);
                        if (verifyInfo.autoDismiss) {
                            ViewInspector.dismissLogin(null, null);
                        }
                        ViewInspector.refreshLoginView();
                    } catch (Throwable e) {
                        Logger.error("UICmAuthHelper", "cmcc loginAuth e:" + e);
                        verifyInfo.complete(6001);
                    }
                }
            });
        }
    }

    /**
     * Reports a user close as a 6010 channel error plus the given code, unless CM already
     * answered; authInfo and the pending timeout are always cleared afterwards.
     */
    public void closeAuthPage(int code) {
        // Removed first so that a queued timeout cannot complete the call after the close.
        timeoutHandler.removeMessages(2005);
        if (authInfo != null && !cmResponded) {
            // Example: code 6002 sets a user-cancel message, 6003 sets a UI-resource message, and
            // any other code leaves content as it was; in each case the channel result added
            // carries error 6010 and the call completes with the given code.
            if (code == 6002) {
                authInfo.content = "用户取消登录";
            } else if (code == 6003) {
                authInfo.content = "UI 资源加载异常";
            }
            authInfo.result.channel = "CM";
            authInfo.operator = "CM";
            ChannelResult tokenInfo = new ChannelResult("CM");
            tokenInfo.setError("CM", 6010, "用户取消登录", null);
            tokenInfo.channel = "CM";
            authInfo.result.results.add(tokenInfo);
            authInfo.complete(code);
        }
        // Cleared even when CM had already answered, which ends the session for the timeout,
        // page-start and tag methods.
        authInfo = null;
    }

    @Override
    public void onPageStarted() {
        if (authInfo != null) {
            // State 1 is recorded only if a login call is still held.
            authInfo.setState(1);
        }
    }

    @Override
    public void clearAuthInfo() {
        if (authInfo != null) {
            authInfo = null;
        }
    }

    @Override
    public void dismissLoginAuth(final boolean isCancel, ResultCallback<String> cancelCallback) {
        // Only a LoginAuth call that CM has not answered is completed here, always with 6002 and a
        // 6010 channel error; in every other case the method just closes the page.
        if (authInfo != null && authInfo.authType == VerifyCall.AuthType.LoginAuth && !cmResponded) {
            authInfo.content = "用户取消登录";
            ChannelResult tokenInfo = new ChannelResult("CM");
            tokenInfo.setError("CM", 6010, "用户取消登录", null);
            tokenInfo.channel = "CM";
            authInfo.result.results.add(tokenInfo);
            authInfo.complete(6002);
        }
        // The timeout is removed before the page is dismissed and closed on the CM side, and
        // authInfo is dropped last.
        timeoutHandler.removeMessages(2005);
        ViewInspector.dismissLogin(isCancel, cancelCallback);
        cmClient.invoke(CmAuthConstants.CLOSE_AUTH_PAGE, null);
        authInfo = null;
    }

    @Override
    public void setAuthListener(final AuthListener event) {

    }

    @Override
    public void release() {
    }

    @Override
    public boolean hasActivityResolves(Context context) {
        try {
            // With CM disabled, the check is skipped and true is returned; any failure in the
            // invoke path returns false.
            if (!isCmEnabled()) {
                return true;
            }
            return (boolean) cmClient.invoke(CmAuthConstants.HAS_ACTIVITY_RESOLVES, context);
        } catch (Throwable e) {
            Logger.exception("UICmAuthHelper", "hasActivityResolves", e);
            return false;
        }
    }

    @Override
    public void startTimeout() {
        if (authInfo != null && authInfo.result != null) {
            // The call and its result timer are started around posting the 2005 message, which is
            // delayed by authInfo.timeout milliseconds as Handler delays are. Example: a timeout
            // of 10000 fires the handler ten seconds later unless a CM answer, close or dismiss
            // removes it first.
            authInfo.start();
            timeoutHandler.sendEmptyMessageDelayed(2005, authInfo.timeout);
            authInfo.result.markStart();
        }
    }

    @Override
    public void setTag(String tag) {
        // The tag is dropped when no login call is held.
        if (authInfo != null)
            authInfo.tag = tag;
    }

}
