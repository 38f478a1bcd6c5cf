package cn.lm.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account SDK's saved settings; "secure" values are kept Base64-encoded.
 */
public class SpUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("lm_sdk_sp", Context.MODE_PRIVATE);
    }

    public static void setStringValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setSecureStringValue(Context context, String key, String value) {
        setStringValue(context, key, StrUtil.encode(value));
    }

    public static String getSecureStringValue(Context context, String key) {
        return StrUtil.decode(getString(context, key));
    }

    public static void setIntValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void setLongValue(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLongValue(Context context, String key) {
        return sp(context).getLong(key, 0);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}
