package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.ui.ActicitySide;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.SpUtils;

/**
 * The floating ball over the game after login: a tap opens the user centre beside it, a red dot
 * tells of news or an update. Taps are counted for the statistics ("log1_click").
 */
public class FlyingBall {

    /**
     * One ball per process; its views belong to the activity last passed to init.
     */
    private static final FlyingBall instance = new FlyingBall();
    /**
     * Bound to the main looper so displayRedDot can be called from any thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private FrameLayout ball;
    private View redDot;

    public static FlyingBall getInstance() {
        return instance;
    }

    /**
     * Builds the ball, hidden, over the activity's window at its left edge; displayFull shows it.
     * A red dot already told stays on the new ball.
     */
    public void init(final Activity activity) {
        // Read before destroy clears redDot, so a dot already shown carries over to the new ball.
        int dot = redDot == null ? View.GONE : redDot.getVisibility();
        destroy();
        ball = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setImageResource(ResourceUtil.getDrawableId(activity, "lmsdk_float_ball"));
        ball.addView(image);
        redDot = new View(activity);
        redDot.setBackgroundResource(ResourceUtil.getDrawableId(activity, "lmsdk_red_dot"));
        redDot.setVisibility(dot);
        // 10 dp in pixels, e.g. 20 px at density 2.0.
        int size = (int) (10 * activity.getResources().getDisplayMetrics().density);
        ball.addView(redDot, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one to the stored count; LogUtil uploads every key starting "log1_" under
                // its name without that prefix.
                SpUtils.setIntValue(activity, "log1_click", SpUtils.getIntValue(activity, "log1_click") + 1);
                // Opening the user centre counts as seeing the news, so the dot goes.
                redDot.setVisibility(View.GONE);
                activity.startActivity(new Intent(activity, ActicitySide.class));
            }
        });
        // Built hidden; displayFull makes it visible.
        ball.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /** The ball takes nothing from the init answer: it looks the same for every game. */
    public void load(Context context, InitResult initResult) {
    }

    /** Shows the ball over the activity's window, building it there first when it is not. */
    public void displayFull(final Activity activity) {
        // A ball built for another activity sits on that activity's window, so it is built again
        // here.
        if (ball == null || ball.getContext() != activity) {
            init(activity);
        }
        ball.setVisibility(View.VISIBLE);
    }


    public void disappear() {
        if (ball != null) {
            ball.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        // Removed from its parent before the references are dropped; otherwise it would stay on
        // the old window.
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
        redDot = null;
    }

    /** From any thread: shows the red dot when there is news or an update. */
    public void displayRedDot(final boolean hasRedDot, final boolean hasUpdate) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Before init there is no dot to show, so the call has no effect and is not kept
                // for later.
                if (redDot != null) {
                    redDot.setVisibility(hasRedDot || hasUpdate ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
