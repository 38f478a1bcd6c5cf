/*
 * Subclasses supply the five setup steps, which onCreate runs once after the framework's own
 * setup, and they receive clicks as the View listener. Back presses go first to the topmost page
 * that is a BaseFragment.
 */
package cn.lm.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.List;

/**
 * The login screen's frame. It builds itself in this order: getExtraParams, loadViewLayout,
 * findViewById, setListener, processLogic; back goes to the shown page first.
 */
public abstract class BaseForLoginActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks backward from the last fragment added and asks only the first BaseFragment it
        // meets; fragments of other types are skipped. A true answer consumes the press. A false
        // answer ends the search, and the activity then handles back normally, popping a
        // back-stack entry or closing.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BaseFragment) {
                if (((BaseFragment) fragments.get(i)).onBackPressed()) {
                    return;
                }
                break;
            }
        }
        super.onBackPressed();
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
