package cn.lm.sdk.util;

import android.content.Context;

import fusion.lm.communal.utils.various.UIUtil;

public class ToastUitl {

    /** A short toast, from any thread. */
    public static void ToastMessage(Context context, String msg) {
        UIUtil.toastShortOnMain(context, msg);
    }
}
