/*
 * Loads the payment address from the launching Intent's "url" extra into a WebView with JavaScript
 * turned on, and gives the page a bridge object. The listener lives in a static field and is read
 * only when the page reports, so it has to be set before the page finishes. If the listener is
 * null, the report is skipped but the page still closes.
 */
package fusion.lm.communal.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;

/**
 * The platform's own payment page, for orders paid outside the channel. The page reports through
 * its "fusion" bridge: paySuccess or payFail, each closing the page.
 */
public class FusionChaActivity extends Activity {

    /**
     * Static, so it outlives any one page and serves whichever instance reports next.
     */
    private static FusionsdkListener iNafsdkListener;
    private static CommonInterface iCommonInterface;

    public static void setINafsdkListener(FusionsdkListener listener) {
        iNafsdkListener = listener;
    }

    public static void setICommonInterface(CommonInterface commonInterface) {
        iCommonInterface = commonInterface;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PayJs(), "fusion");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    class PayJs {
        @JavascriptInterface
        public void paySuccess(String msg) {
            // Bridge methods run on a WebView background thread, so the listener call and finish
            // are moved onto the UI thread.
            runOnUiThread(() -> {
                if (iNafsdkListener != null) iNafsdkListener.onPaySuc(msg);
                finish();
            });
        }

        @JavascriptInterface
        public void payFail(String msg) {
            runOnUiThread(() -> {
                if (iNafsdkListener != null) iNafsdkListener.onPayFail(msg);
                finish();
            });
        }
    }
}
