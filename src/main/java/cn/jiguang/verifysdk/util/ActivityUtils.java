/*
 * Static checks against the running device: phone-state permission, SIM state, process name,
 * whether an activity is declared, and the active network's kind. Each method asks the system at
 * call time and keeps no state between calls.
 */
package cn.jiguang.verifysdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;

public class ActivityUtils {

    public static boolean isPhonePermissionDenied(Context context) {
        // checkCallingOrSelfPermission also grants when an app calling in through IPC holds the
        // permission, not only this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /** The SIM state as a number, or the default when there is no telephony service. */
    public static String getSimMark(Context context, String def) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state is sent as decimal text; for example SIM_STATE_READY gives "5".
        return tm == null ? def : String.valueOf(tm.getSimState());
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process by pid, so a secondary process gets its own name, such as
        // "package:remote".
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Used both when the service or its list is missing and when no entry matches.
        return context.getPackageName();
    }

    public static boolean hasActivity(Context context, Class<? extends Activity> activity) {
        try {
            // getActivityInfo throws NameNotFoundException when the component is not in the
            // manifest, and that exception is what becomes false.
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isActivityRegistered(Context context, Class<? extends Activity> activity) {
        return hasActivity(context, activity);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and every caller below
        // treats null as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when mobile data is on: either the active network is mobile, or, with allowWifi, the
     * device has a mobile network beside its Wi-Fi.
     */
    public static boolean isMobileNetworkAvailable(Context context, boolean allowWifi) {
        NetworkInfo info = activeNetwork(context);
        // A connected active mobile network answers true whatever allowWifi is.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Otherwise the answer is true only when allowWifi is set and the SIM reports
        // SIM_STATE_READY. The active network's type is not looked at on this path.
        return allowWifi && tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
