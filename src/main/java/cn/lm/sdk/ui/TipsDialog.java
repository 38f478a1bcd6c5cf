/*
 * Builds a fixed-layout message dialog from the constructor's texts and sends all three buttons
 * through one click handler. Back and outside touches do not close it, so only its buttons do. The
 * listeners are optional and may be set at any time before a click.
 */
package cn.lm.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lm.sdk.util.ResourceUtil;

/**
 * A message with a confirm button and either a cancel button or a close mark; confirm tells the
 * confirm listener, cancel and close the close listener, and each closes the dialog.
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCloseListener {
        void onClose();
    }

    private final View confirm;
    private final View cancel;
    private final View close;
    private TipsActionListener confirmListener;
    private TipsCloseListener closeListener;

    public TipsDialog(Context context, String title, String content, String confirmText, String cancelText) {
        super(context);
        setContentView(ResourceUtil.getLayoutId(context, "lmsdk_dialog_tips"));
        // The dialog can only be closed through its own buttons.
        setCancelable(false);
        ((TextView) findViewById(ResourceUtil.getId(context, "lmsdk_tips_title"))).setText(title);
        ((TextView) findViewById(ResourceUtil.getId(context, "lmsdk_tips_content"))).setText(content);
        TextView confirmView = findViewById(ResourceUtil.getId(context, "lmsdk_tips_confirm"));
        confirmView.setText(confirmText);
        TextView cancelView = findViewById(ResourceUtil.getId(context, "lmsdk_tips_cancel"));
        close = findViewById(ResourceUtil.getId(context, "lmsdk_tips_close"));
        // Only one of cancel and close is visible. A null cancelText hides cancel and keeps the
        // close mark; any other value, even an empty string, shows cancel and hides close.
        if (cancelText == null) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
            close.setVisibility(View.GONE);
        }
        confirm = confirmView;
        cancel = cancelView;
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before either listener runs, and also when no listener has been
        // set.
        dismiss();
        if (v == confirm) {
            if (confirmListener != null) confirmListener.onConfirm();
        } else if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
