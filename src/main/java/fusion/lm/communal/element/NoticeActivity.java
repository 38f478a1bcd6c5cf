/*
 * startAnnouncementActivity stores the listener in a static field and launches the page, passing
 * the notice config and type id as extras. onCreate either loads the config as an address or
 * renders it directly. onDestroy fires the stored listener at most once and then clears it.
 */
package fusion.lm.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import fusion.lm.communal.primary.listenercallbacks.PageFinishListener;

/**
 * Shows the platform's start notice (an address, or the notice's own HTML) and tells the listener
 * when it is closed.
 */
public class NoticeActivity extends Activity {

    private static PageFinishListener pageFinishListener;

    public static void startAnnouncementActivity(Activity activity, String noticeCfg, String typeId, PageFinishListener listener) {
        pageFinishListener = listener;
        Intent intent = new Intent(activity, NoticeActivity.class);
        intent.putExtra("notice_cfg", noticeCfg);
        intent.putExtra("type_id", typeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String notice = getIntent().getStringExtra("notice_cfg");
        // This is a prefix test only. A config starting with "http" (which also covers https) is
        // fetched, any other text such as an HTML fragment is rendered as it is, and null renders
        // an empty page.
        if (notice != null && notice.startsWith("http")) {
            webView.loadUrl(notice);
        } else {
            webView.loadData(notice == null ? "" : notice, "text/html; charset=utf-8", "UTF-8");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageFinishListener != null) {
            // The field is cleared before the call, so a listener that opens another notice can
            // store its new listener without it being wiped, and the same listener never fires
            // twice.
            PageFinishListener listener = pageFinishListener;
            pageFinishListener = null;
            listener.pageFinish();
        }
    }
}
