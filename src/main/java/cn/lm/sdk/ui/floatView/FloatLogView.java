/*
 * Adds a small label to the top-right corner of an activity's window showing the SDK version and
 * the current session id, or "-" when there is no session. One instance serves the whole process
 * and keeps the context from its first getInstance call.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.Constants;

/**
 * The debug overlay that ten taps on the login logo turn on: the SDK version and the account in
 * use, over the game's window.
 */
public class FloatLogView {

    private static FloatLogView instance;
    private final Context context;

    private FloatLogView(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their own context.
     */
    public static synchronized FloatLogView getInstance(Context context) {
        if (instance == null) {
            instance = new FloatLogView(context);
        }
        return instance;
    }

    public void show() {
        // Only an Activity has a window to add the label to, so any other kept context shows
        // nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        TextView view = new TextView(activity);
        // A semi-opaque black background behind white text.
        view.setBackgroundColor(0xCC000000);
        view.setTextColor(0xFFFFFFFF);
        view.setText("SDK " + Constants.SDK_VERSION + "  debug\nuser: "
                + (CallbackResultService.mSession == null ? "-" : CallbackResultService.mSession.sessionId));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
