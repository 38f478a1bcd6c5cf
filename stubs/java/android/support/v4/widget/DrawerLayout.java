// Stand-in for the support library's DrawerLayout (not in the served support-v4 r7): its first
// child is the content and its second the drawer, shown or hidden at once, without sliding.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private View openDrawer;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the lock mode, unlike the support DrawerLayout, where LOCK_MODE_LOCKED_CLOSED keeps
     * the drawer shut against user gestures.
     */
    public void setDrawerLockMode(int lockMode) {
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public boolean isDrawerOpen(View drawer) {
        return openDrawer == drawer;
    }

    /**
     * Gives each listener one slide call at offset 1 and never calls onDrawerStateChanged. The
     * support class animates and reports its drag states.
     */
    public void openDrawer(View drawer) {
        drawer.setVisibility(VISIBLE);
        openDrawer = drawer;
        for (DrawerListener l : new ArrayList<>(listeners)) {
            l.onDrawerSlide(drawer, 1f);
            l.onDrawerOpened(drawer);
        }
    }

    /** Tells the listeners of the last slide step (offset 0) while the drawer still counts as open. */
    public void closeDrawers() {
        View drawer = openDrawer;
        if (drawer == null) {
            return;
        }
        for (DrawerListener l : new ArrayList<>(listeners)) {
            l.onDrawerSlide(drawer, 0f);
        }
        openDrawer = null;
        drawer.setVisibility(GONE);
        for (DrawerListener l : new ArrayList<>(listeners)) {
            l.onDrawerClosed(drawer);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
