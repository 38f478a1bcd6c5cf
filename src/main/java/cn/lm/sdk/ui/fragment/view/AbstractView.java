package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The login screen's content view: it holds the shown page.
 */
public abstract class AbstractView extends FrameLayout {

    public AbstractView(Context context) {
        super(context);
    }

    /**
     * The layout params this view takes in its parent.
     */
    public abstract ViewGroup.LayoutParams layoutParams();

    /**
     * The id of the view that the pages are placed in.
     */
    public abstract int getFragmentContainerId();
}
