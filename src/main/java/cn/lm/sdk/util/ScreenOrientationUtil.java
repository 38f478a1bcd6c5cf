package cn.lm.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenOrientationUtil {

    public static boolean isVertialScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
