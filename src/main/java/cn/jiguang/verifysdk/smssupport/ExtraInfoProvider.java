package cn.jiguang.verifysdk.smssupport;

import cn.jiguang.verifysdk.cuauth.DeviceInfo;

import org.json.JSONObject;

/** The app and device facts sent with an SMS code request. */
public class ExtraInfoProvider {
    private static final ExtraInfoProvider instance = new ExtraInfoProvider();

    public static ExtraInfoProvider getInstance() {
        return instance;
    }

    /**
     * Delegates to DeviceInfo's singleton on every call; nothing is cached here.
     */
    public JSONObject getExtra() {
        return DeviceInfo.getInstance().toJson();
    }
}
