package cn.lm.sdk.util;

import android.content.Context;

public class ScreenInfoUtils {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
