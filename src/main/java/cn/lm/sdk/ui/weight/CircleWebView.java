/*
 * Clips every frame to a rounded rectangle with an 8 dp corner radius before the web content
 * draws.
 */
package cn.lm.sdk.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view drawn with rounded corners.
 */
public class CircleWebView extends WebView {

    private final Path path = new Path();
    private final float radius;

    public CircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: a screen density of 3 gives a 24-pixel radius.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The rectangle is shifted by the scroll offset because the web view's canvas is already
        // translated by it. Without the shift, the rounded corners would scroll away with the
        // content.
        path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
