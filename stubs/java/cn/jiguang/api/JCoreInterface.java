// Stand-in for the push/core service that the verify SDK plugs into. The real service registers
// the device with its servers and hands out a uid; this one keeps what it is given, reads the app
// key from the manifest's JPUSH_APPKEY and the device id from ANDROID_ID, and never registers, so
// its uid stays 0.
package cn.jiguang.api;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JCoreInterface {

    public static final Set<String> executors = new HashSet<>();
    public static final Map<String, Class<?>> actions = new HashMap<>();
    public static boolean debugMode;

    public static void putSingleExecutor(String name) {
        executors.add(name);
    }

    public static void initAction(String sdkName, Class<?> action) {
        actions.put(sdkName, action);
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static String getAppKey() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            Bundle meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("JPUSH_APPKEY");
        } catch (Exception e) {
            return null;
        }
    }

    public static long getUid() {
        return 0;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
