/*
 * Every meta-data read goes through getMetaData, which asks the PackageManager afresh on each call
 * and never returns null. A missing key or a failed lookup therefore falls back to "" for strings,
 * 0 for ints and defValue for booleans.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data and version from the manifest.
 */
public class ManifestUtil {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data tags has a null metaData, and the empty Bundle lets the
            // getters below run without null checks.
            return ai.metaData == null ? new Bundle() : ai.metaData;
        } catch (Exception e) {
            return new Bundle();
        }
    }

    /**
     * A number given in the manifest is read as its text too.
     */
    public static String getMetaString(Context context, String key) {
        Object value = getMetaData(context).get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static int getMetaInt(Context context, String key) {
        Object value = getMetaData(context).get(key);
        // Integer-looking manifest values arrive as Integer. Other values go through their text:
        // "42" gives 42, while "abc", 1.5 or a missing key (text "null") give 0.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        // Bundle.getBoolean returns defValue both when the key is missing and when its value is
        // not a Boolean.
        return getMetaData(context).getBoolean(key, defValue);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
