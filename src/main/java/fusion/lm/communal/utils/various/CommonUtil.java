/*
 * Android intent and system helpers: they find the current process name, check and open the
 * unknown-sources install permission, and hand an apk to the installer or a URL to the browser.
 * Each started intent carries FLAG_ACTIVITY_NEW_TASK, so a non-activity context can launch it.
 */
package fusion.lm.communal.utils.various;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

public class CommonUtil {

    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses is called twice, once for the null check and again for the loop.
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Fallback when no entry matches this pid: the package name, which is the default name of
        // the app's main process.
        return context.getPackageName();
    }

    /** Whether the app may install packages (always true before Android 8). */
    public static boolean isHasInstallPermissionWithO(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    public static void startInstallPermissionSettingActivity(Context context) {
        // The package: URI opens the settings page for this app alone rather than the list of all
        // apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands the downloaded apk to the system installer. */
    public static void installNormal(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The apk is passed as a file URI with the package-archive MIME type so that the system
        // installer handles it.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FLogger.Ex("fusion_lm_sdk", e);
        }
    }

    /** Lets the browser download the apk. */
    public static void useBrowserDownApk(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FLogger.Ex("fusion_lm_sdk", e);
        }
    }
}
