/*
 * Keeps one process-wide manager that must be given a Context through init before SMS code
 * requests work. init stores the application context and marks the manager ready. requestSmsCode
 * wraps the caller's ResultCallback in an SmsCodeCallback, checks the inputs, then starts an
 * SmsCodeAction task. handleResponse turns a raw service answer into an AuthCallback result, and
 * setTimeout clamps the shared timeout.
 */
package cn.jiguang.verifysdk.t;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.cuauth.DeviceInfo;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.smscallback.SmsCodeCallback;
import cn.jiguang.verifysdk.smscode.SmsCodeAction;

public class SmsCodeManager {

    /**
     * Static, so one value serves every caller; setTimeout writes it through clampTimeout.
     */
    public static long timeout = 30000L; //默认30s

    private Context appContext;
    private boolean ready;

    private static SmsCodeManager instance = null;

    private SmsCodeManager() {

    }

    /**
     * Creates the single instance on first call and returns that same one afterwards.
     */
    public static SmsCodeManager getInstance() {
        if (instance == null) {
            instance = new SmsCodeManager();
        }
        return instance;
    }

    private void doRequest(Context mContext, String phone, String signId, String tempId,
                           int requestPriority, int retryCount, SmsCodeCallback callback) {

        // Invalid input ends the request here, and checkParams has already reported why.
        if(!checkParams(phone, signId, tempId, callback)) return;
        new SmsCodeAction.SmsCodeTask(mContext, phone, signId, tempId, requestPriority, retryCount, callback)
                .start();
    }

    private boolean checkParams(String phone, String signId, String tempId, SmsCodeCallback callback) {
        // Readiness is checked first, so before init every call fails with 3001 whatever the other
        // arguments are.
        if (!ready || appContext == null) {
            Logger.error("SMSSDK", "please init sdk");
            callback.onFailure(3001,"没有初始化");
            return false;
        }
        // Only phone is tested here, and only for emptiness; signId and tempId pass through as
        // given.
        if (TextUtils.isEmpty(phone)) {
            Logger.error("SMSSDK", "phone is null");
            callback.onFailure(3002,"phone is null");
            return false;
        }

        if (callback == null) {
            Logger.error("SMSSDK", "smscodelistener is null");
            return false;
        }
        return true;
    }

    public void setTimeout(long time) {
        this.timeout = clampTimeout(time);
    }


    /**
     * 初始化
     *
     * @param context     应用上下文
     */
    public void init(Context context) {
        // Once ready, later calls return at once, so the first context given is the one kept.
        if (ready) {
            return;
        }

        if (context == null) {
            Logger.error("SMSSDK", "context  == null ");
            return;
        }
        // The application context is stored instead of the caller's, so a short-lived context
        // passed here is not held by this field.
        appContext = context.getApplicationContext();
        DeviceInfo.getInstance().init(context);
        ready = true;
    }

    /**
     * @param mContext  上下文
     * @param phone     手机号
     * @param callback           回调
     */
    public void requestSmsCode(Context mContext, String phone, String signId, String tempId, final ResultCallback<String> callback) {
        // Priority and retry count are both fixed at 0. Success is mapped to 3000, and failures
        // keep the task's own code.
        doRequest(mContext, phone, signId, tempId, 0, 0, new SmsCodeCallback() {
            @Override
            public void onFailure(int code, String content) {
                if (callback != null) {
                    callback.onResult(code, content);
                }
            }

            @Override
            public void onSuccess(String content) {
                if (callback != null) {
                    callback.onResult(3000, content);
                }
            }
        });
    }

    /**
     * An SMS service answer: success with a uuid is 3000 with that uuid, anything else 3004 with
     * the answer's code and content.
     */
    void handleResponse(boolean success, JSONObject json, AuthCallback callback) {
        String uuid = json == null ? "" : json.optString("uuid");
        // For example, success is true but the answer has no uuid: optString gives an empty
        // string, so sent is false and the result code is 3004.
        boolean sent = success && !TextUtils.isEmpty(uuid);
        // When json is null, the raw text is reported as "null", the answer code as -1 and the
        // content as empty.
        callback.onResult("SMS", String.valueOf(json), sent ? 3000 : 3004, "", json == null ? -1 : json.optInt("code"),
                json == null ? "" : json.optString("content"), uuid, "", "", null);
    }

    protected long clampTimeout(long timeout) {
        // Accepts 1 to 299999 ms. For example, 0, -5 or 300000 all fall back to 30000.
        return timeout > 0 && timeout < 300000L ? timeout : 30000L;
    }

}
