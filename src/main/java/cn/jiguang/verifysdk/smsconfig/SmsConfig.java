package cn.jiguang.verifysdk.smsconfig;

import android.content.Context;

import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.t.SmsCodeManager;

/** SMS code settings: the least time between two codes for one number and type, and the user id. */
public class SmsConfig {
    /**
     * Milliseconds, so 30000 is 30 seconds. Public and mutable, so any caller can change it.
     */
    public static long sendInterval = 30000;
    private static final SmsConfig instance = new SmsConfig();
    private long uid;

    public static SmsConfig getInstance() {
        return instance;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Calls init with the context each time, before asking the manager for a code.
     */
    public void getSmsCode(Context context, String phoneNumber, String signId, String tempId, ResultCallback<String> listener) {
        SmsCodeManager.getInstance().init(context);
        SmsCodeManager.getInstance().requestSmsCode(context, phoneNumber, signId, tempId, listener);
    }
}
