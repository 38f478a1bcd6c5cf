package cn.jiguang.verifysdk.login;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.util.ActivityUtils;
import cn.jiguang.verifysdk.util.AppKeyUtils;
import cn.jiguang.verifysdk.util.Logger2;
import cn.jiguang.verifysdk.util.NetworkUtils;
import cn.jiguang.verifysdk.util.SimInfoUtils;
import cn.jiguang.verifysdk.util.TokenEncryptor;
import cn.jiguang.verifysdk.data.ConfigManager;
import cn.jiguang.verifysdk.data.StateManager;
import cn.jiguang.verifysdk.data.VerifyCall;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class LoginManager {
    private static String debugConfigBase;
    private static boolean useDebugConfig;


    /**
     * When useDebugConfig is on, debugConfigBase must already be set. Both branches use the same
     * path suffix.
     */
    public static String getConfigUrl() {
        if (useDebugConfig) {
            return debugConfigBase + "/config/ver/v4/android";
        } else {
            return "https://sdk.verification.jiguang.cn/config/ver/v4/android";
        }
    }

    /**
     * Maps the code in msg.what to a content text, then forwards the call to resultHandler as what
     * 12, with the final code in arg1.
     */
    public class LoginHandler extends Handler {

        LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger2.debug("JVerificationInterface", "login handler got msg:" + msg.what);
            final VerifyCall verifyCall = (VerifyCall) msg.obj;
            // A call reports only once. A later message for it, such as a timeout that arrives
            // after the result, is dropped.
            if (verifyCall.done) {
                // already send result..
                Logger2.debug("JVerificationInterface", "alreadyDone Login not send:" + msg.what);

                return;
            }
            // result.code keeps the raw code even when the forwarded code is changed below.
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
                    // Login and prelogin share code 6001. For prelogin it is forwarded as 7001.
                    // For any other action the content is left as it is.
                    if ("logintoken_info".equals(currentAction)) {
                        verifyCall.content = "fetch loginToken failed";
                    } else if ("prelogin_info".equals(currentAction)) {
                        verifyCall.content = "preLogin failed";
                        resultCode = 7001;
                    }
                    break;
                case 2017:
                    verifyCall.content = "carrier config invalid.";
                    // The reload runs outside this handler so that message handling is not held
                    // up.
                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            ConfigManager.getInstance().reloadConfig(context, null);
                        }
                    });
                    break;
                case 6000:
                    // On success, the raw token in content is replaced by an encrypted payload
                    // keyed from the app key.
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
                            dataJson.put("carrier", verifyCall.result.operator);
                            dataJson.put("gwAuth", verifyCall.gwAuth);
                            dataJson.put("platform", "a");
                            dataJson.put("time", System.currentTimeMillis() / 1000);
                            dataJson.put("type", "login");
                            dataJson.put("sdk_ver", "2.7.0");

                            // The sim id and cell id are sent only as characters 8 to 23 of their
                            // digest. An empty id is sent as empty.
                            String si = SimInfoUtils.getSimId(context, "");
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
                                    // Stars are stripped and the digits are shifted left by 2,
                                    // e.g. "138****0000" gives "1380000", and 1380000 << 2 =
                                    // 5520000. An empty value, or digits that fail to parse as an
                                    // int, leave 0.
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
                            Logger2.debug("JVerificationInterface", "code_login_succeed dataJson:" + dataJson);
                            // The key is the 16 characters at index 8 to 23 of the app key digest.
                            loginToken = TokenEncryptor.encrypt(dataJson.toString(), AppKeyUtils.digest(password).substring(8, 24));
                        } catch (Throwable e1) {
                            String errorMsg = "token encrypt error:" + e1.getMessage();
                            Logger2.debug("JVerificationInterface", errorMsg);
                        }
                    } else {
                        String errorMsg = "token not encrypted , appKey is:  " + password + " , uid is :  " + loginUid;
                        Logger2.debug("JVerificationInterface", errorMsg);
                    }
                    if (!android.text.TextUtils.isEmpty(loginToken)) {
                        verifyCall.content = loginToken;
                    } else {
                        // The call is forwarded with 2014 in place of the success code.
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
            // Removes the pending 2005 message for this call only, so a timeout can't be reported
            // after the result.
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
     * Checks the config for this call and that the appkey allows login (otherwise it completes
     * with 4033), then requests a token for the current network operator. Returns false on any
     * failure and logs any exception.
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
                    loginInfo.content = "appkey is not support login";
                    loginInfo.complete(4033);
                    return false;
                }

                String netOperator = NetworkUtils.getOperator(loginInfo.context);
                Logger2.debug("JVerificationInterface", "android get net operator=" + netOperator);
                requestToken(netOperator, loginInfo);
                return true;
            } catch (Throwable e) {
                Logger2.error("JVerificationInterface", "run PreLoginTaskCallable error:", e);
            }
            return false;
        }


        @Override
        public Object call() throws Exception {
            return a();
        }
    }

    /**
     * Logs anything thrown out of the looper instead of letting it escape the thread. The looper
     * has still stopped once run returns.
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
                Logger2.fatal("JVerificationInterface", "handler thread run e:" + e);
            }
        }
    }


}
