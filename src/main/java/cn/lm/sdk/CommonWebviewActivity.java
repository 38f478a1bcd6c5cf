package cn.lm.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.evtalix.sdk.utils.WebSettingsUtils;

/**
 * Shows a notice's link ("webview_url") in the SDK's own web page.
 */
public class CommonWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Applied before loading, so the settings hold for the first page.
        WebSettingsUtils.webSettings(this, webView);
        // A missing "webview_url" extra passes null to loadUrl.
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }
}
