package cn.jiguang.verifysdk.customview;

import android.view.View;

import cn.jiguang.verifysdk.core.CustomViewHandler;

/** A view that the app adds to the login page, and what a click on it does. */
public class CustomViewEvent {
    public final View view;
    public final boolean closeOnClick;
    public final CustomViewHandler handler;

    /**
     * Keeps the references as given; the view stays the app's own object.
     */
    public CustomViewEvent(View view, boolean closeOnClick, CustomViewHandler handler) {
        this.view = view;
        this.closeOnClick = closeOnClick;
        this.handler = handler;
    }
}
