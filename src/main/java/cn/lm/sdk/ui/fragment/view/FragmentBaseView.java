/*
 * A FrameLayout that fills its parent over a 0x99000000 dimmed background. It uses its own
 * generated id as the container the login pages are placed in.
 */
package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A full-window container for the login pages, centred on a dimmed background.
 */
public class FragmentBaseView extends AbstractView {

    public FragmentBaseView(Context context, boolean showTitle, boolean showClose) {
        super(context);
        // generateViewId gives an id that does not clash with the layouts' ids, and
        // getFragmentContainerId returns it.
        setId(generateViewId());
        setBackgroundColor(0x99000000);
    }

    @Override
    public ViewGroup.LayoutParams layoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getFragmentContainerId() {
        return getId();
    }
}
