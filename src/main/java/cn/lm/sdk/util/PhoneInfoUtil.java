package cn.lm.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import fusion.lm.communal.utils.various.PhoneInfo;

/**
 * The device facts of the account SDK's requests, read from the fusion layer's PhoneInfo.
 */
public class PhoneInfoUtil {

    public static String getPhoneSystem() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getNet(Context context) {
        return PhoneInfo.getInstance(context).getNetWorkType();
    }

    public static String getOper(Context context) {
        return PhoneInfo.getInstance(context).operatCodeStr;
    }

    public static String getLocation(Context context) {
        return PhoneInfo.getInstance(context).getLocation();
    }

    public static String getImeiCode(Context context) {
        return PhoneInfo.getInstance(context).getImei();
    }

    public static String getMacAddress(Context context) {
        return PhoneInfo.getInstance(context).mac;
    }

    /** The device's id for the platform: its utma. */
    public static String getDeviceCode(Context context) {
        return PhoneInfo.getInstance(context).utma;
    }

    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** Remembers whether the user centre's notice still has to be shown. */
    public static void setNoticeState(Context context, boolean show) {
        SpUtils.setBooleanValue(context, "notice_state", show);
    }
}
