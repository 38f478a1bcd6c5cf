package cn.lm.sdk.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The user centre's web view: the game shell's settings, then its page.
 */
public class WebSettingsUtils {

    public static void webSettings(Activity activity, WebView webView, String url) {
        com.evtalix.sdk.utils.WebSettingsUtils.webSettings(activity, webView);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
