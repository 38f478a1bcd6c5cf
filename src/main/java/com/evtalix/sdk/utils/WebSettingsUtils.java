/*
 * Configures a WebView for SDK pages. It enables JavaScript, DOM storage, app cache, form data
 * saving and file access, then syncs cookies. It installs a client that logs page loads and hands
 * tel: links to another activity. The client lets only some http(s) navigations load normally,
 * reloads others through loadUrl, and cancels every page that has an SSL error.
 */
package com.evtalix.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebSettingsUtils {
    /**
     * The activity is kept by the client and used to start the dial intent, so it must be the live
     * host of this WebView.
     */
    public static void webSettings(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical limit on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        /**
         *   cookies 同步
         */
        CookieSyncManager.createInstance(activity);  //Create a singleton CookieSyncManager within a context
        // getInstance relies on createInstance having run just above; reversing the two calls
        // would leave no instance to sync.
        CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
        cookieSyncManager.sync();
        // 设置自定义的WebViewClient
        MyWebViewClient client = new MyWebViewClient();
        // Set after construction; a tel: link reaching the client before this assignment would
        // dereference a null activity.
        client.activity = activity;
        webView.setWebViewClient(client);

    }

    static class MyWebViewClient extends WebViewClient {
        Activity activity;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d("onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("onPageFinished");
        }

        //用来拦截内部跳转url
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            Logger.d("hitTestResult = " + hitTestResult);
            Logger.d("url = " + url);
            // Returning true tells the WebView the URL was handled here; false lets it load the
            // URL itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // With no back history or no hit information, the WebView loads the URL normally.
                if (!view.canGoBack() || hitTestResult == null) {
                    Logger.d("!view.canGoBack()");
                    return false;
                } else {
                    if (hitTestResult != null) {
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        } else {
                            // Links whose hit target contains this host stay under WebView
                            // control; a hit without an extra, such as an input field, does not.
                            if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("web.sdkhost.example")) {
                                return false;
                            }
                        }
                    }


                    // The remaining http(s) links are loaded explicitly, and the method returns
                    // true so the original navigation is not repeated.
                    view.loadUrl(url);
                }
            }
            // tel: links also end here, and any other scheme is neither loaded nor opened.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error instead of proceeding to the
            // page.
            handler.cancel();
        }
    }
}
