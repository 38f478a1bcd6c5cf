/*
 * Static helpers that build a dialog on an activity, show it and return it, so the caller can
 * dismiss it later.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.ui.TipsDialog;

public class DialogHelper {

    public static Dialog showProgress(Activity activity, String message, boolean cancelable) {
        // Shows a progress dialog with no title and an indeterminate indicator; cancelable decides
        // whether back dismisses it.
        return ProgressDialog.show(activity, null, message, true, cancelable);
    }

    /** A shown message with confirm and a close mark. */
    public static TipsDialog showTipsOnlyNoCancel(Activity activity, String title, String content, String confirm) {
        // Differs from showTipsOnlyNoClose only in passing null as the cancel text.
        TipsDialog dialog = new TipsDialog(activity, title, content, confirm, null);
        dialog.show();
        return dialog;
    }

    /** A shown message with confirm and cancel, no close mark. */
    public static TipsDialog showTipsOnlyNoClose(Activity activity, String title, String content, String confirm, String cancel) {
        TipsDialog dialog = new TipsDialog(activity, title, content, confirm, cancel);
        dialog.show();
        return dialog;
    }

    /** A notice picture; a tap opens its link in the SDK's web page. */
    public static Dialog showNoticeAdDialog(final Activity activity, String imageUrl, final String url, String title) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(title);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        dialog.setContentView(image);
        // ApiClient fetches the picture at imageUrl into this image view.
        ApiClient.getInstance(activity).getNetBitmap(imageUrl, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the web page opens, and the link reaches
                // CommonWebviewActivity as the webview_url extra.
                dialog.dismiss();
                Intent intent = new Intent(activity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", url);
                activity.startActivity(intent);
            }
        });
        dialog.show();
        return dialog;
    }
}
