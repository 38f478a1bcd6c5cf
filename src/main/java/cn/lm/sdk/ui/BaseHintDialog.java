/*
 * Inflates the shared hint layout by resource name and keeps handles to its views, which
 * subclasses such as HelpDialog fill with text and click listeners. Nothing here closes the dialog
 * on a click, so each action listener has to call dismiss itself.
 */
package cn.lm.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lm.sdk.util.ResourceUtil;

/**
 * A hint with a title, a text and either one action button or, after showBottomAction, two
 * buttons at the bottom.
 */
public class BaseHintDialog extends Dialog {

    private final TextView title;
    private final TextView content;
    private final TextView action;
    private final View bottom;
    private final TextView bottomLeft;
    private final TextView bottomRight;

    public BaseHintDialog(Context context) {
        super(context);
        setContentView(ResourceUtil.getLayoutId(context, "lmsdk_dialog_hint"));
        title = findViewById(ResourceUtil.getId(context, "lmsdk_hint_title"));
        content = findViewById(ResourceUtil.getId(context, "lmsdk_hint_content"));
        action = findViewById(ResourceUtil.getId(context, "lmsdk_hint_action"));
        bottom = findViewById(ResourceUtil.getId(context, "lmsdk_hint_bottom"));
        bottomLeft = findViewById(ResourceUtil.getId(context, "lmsdk_hint_left"));
        // If a looked-up id does not match a view in this layout, findViewById returns null, and
        // the setter that uses it throws.
        bottomRight = findViewById(ResourceUtil.getId(context, "lmsdk_hint_right"));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setAction(String text) {
        action.setText(text);
    }

    /**
     * Only sets the texts of the bottom pair; the pair stays hidden until showBottomAction is
     * called.
     */
    public void setAction(String left, String right) {
        bottomLeft.setText(left);
        bottomRight.setText(right);
    }

    public void setActionClick(View.OnClickListener listener) {
        action.setOnClickListener(listener);
    }

    /**
     * Swaps the single button for the pair; no call here swaps back.
     */
    public void showBottomAction() {
        action.setVisibility(View.GONE);
        bottom.setVisibility(View.VISIBLE);
    }

    public void setBottomActionClick(View.OnClickListener left, View.OnClickListener right) {
        bottomLeft.setOnClickListener(left);
        bottomRight.setOnClickListener(right);
    }
}
