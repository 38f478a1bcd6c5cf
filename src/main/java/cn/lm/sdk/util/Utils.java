package cn.lm.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import java.security.SecureRandom;

public class Utils {

    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random name or password: a letter and then 7 to 9 letters or digits. */
    public static String getRandomUserNameOrPassword() {
        StringBuilder sb = new StringBuilder();
        sb.append(CHARS.charAt(RANDOM.nextInt(24)));
        int length = 8 + RANDOM.nextInt(3);
        while (sb.length() < length) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** {versionName, versionCode} of an installed package, or null. */
    public static String[] getNameCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new String[]{info.versionName, String.valueOf(info.versionCode)};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Shows the second picture while pressed, the first otherwise. */
    public static StateListDrawable getStateListDrawable(Context context, Bitmap normal, Bitmap pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), pressed));
        drawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), normal));
        return drawable;
    }
}
