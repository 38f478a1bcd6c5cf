package cn.jiguang.verifysdk.env;

import android.content.Context;
import android.content.pm.PackageManager;

public class EnvUtils {

    /** One-click login needs a device with telephony. */
    public static boolean isSupported(Context context) {
        // A null context counts as unsupported instead of throwing.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
