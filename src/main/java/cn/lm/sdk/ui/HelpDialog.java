package cn.lm.sdk.ui;

import android.content.Context;
import android.view.View;

import cn.lm.sdk.CallbackResultService;

/**
 * How to reach customer service: the help contact of the init answer (type_value, such as
 * qq_12345), or the help page's address.
 */
public class HelpDialog extends BaseHintDialog {

    public HelpDialog(Context context) {
        super(context);
        setTitle("联系客服");
        // Before init there is no result, so the text is empty.
        String help = CallbackResultService.initResult == null ? "" : CallbackResultService.initResult.getHelpUrl();
        // Only the first underscore becomes ": ", so qq_12345 shows as qq: 12345 and later
        // underscores stay.
        setContent(help.replaceFirst("_", ": "));
        setAction("知道了");
        setActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
