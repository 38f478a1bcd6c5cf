package cn.jiguang.verifysdk.core;

import android.view.View;

import cn.jiguang.verifysdk.customview.CustomViewEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * How the login page looks and behaves for one orientation: whether the agreement box starts
 * checked, the agreements it links to, extra views with their click handlers, the page's
 * animations and how long a login may take.
 */
public class AuthPageEventListener {
    private boolean checkboxChecked;
    /**
     * Defaults to 10000, the same as LoginConfig.
     */
    private long timeout = 10000;
    /**
     * -1 means no animation until setAnims is called.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;
    private final List<String[]> privacy = new ArrayList<>();
    private final List<CustomViewEvent> customViews = new ArrayList<>();

    public boolean isCheckboxChecked() {
        return checkboxChecked;
    }

    public void setCheckboxChecked(boolean checked) {
        checkboxChecked = checked;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** Animation resource ids; a negative id means the page opens or closes without one. */
    public void setAnims(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public boolean isEnterAnimEnabled() {
        // Zero counts as enabled; only negative ids disable.
        return enterAnim >= 0;
    }

    public boolean isExitAnimEnabled() {
        return exitAnim >= 0;
    }

    public void addPrivacy(String name, String url) {
        // Each entry is {name, url}; duplicates are kept.
        privacy.add(new String[]{name, url});
    }

    public List<String[]> getPrivacy() {
        // Returns the live list, so changes made through it reach this config.
        return privacy;
    }

    public void addCustomView(View view, boolean closeOnClick, CustomViewHandler handler) {
        customViews.add(new CustomViewEvent(view, closeOnClick, handler));
    }

    public List<CustomViewEvent> getCustomViews() {
        // Returns the live list, not a copy.
        return customViews;
    }
}
