package cn.jiguang.verifysdk.factory;

import android.content.Context;

import cn.jiguang.verifysdk.auth.UiTestAuthHelper;
import cn.jiguang.verifysdk.login2.AuthCallbackHandler;
import cn.jiguang.verifysdk.login2.CtAuthHelper;
import cn.jiguang.verifysdk.login2.CuAuthHelper;

import java.util.Set;

/** Finds the helper that a login page talks to, by carrier ("CT", "CU", or "testUi" for the test page). */
public class AuthFactory {
    private static Set<String> customTags;

    public static void setCustomTags(Set<String> tags) {
        customTags = tags;
    }

    /**
     * Names match exactly and are case-sensitive. Any other name, null included, gives null, so
     * the caller must handle a missing helper. CM is never returned here.
     */
    public static AuthCallbackHandler create(Context context, String operator) {
        if ("CT".equals(operator)) {
            return CtAuthHelper.getInstance(context);
        } else if ("CU".equals(operator)) {
            return CuAuthHelper.getInstance(context);
        } else if ("testUi".equals(operator)) {
            return UiTestAuthHelper.getInstance();
        }
        return null;
    }
}
