/*
 * Gives each login page a fixed build order inside onCreateView, looks up layouts and views by
 * resource name through ResourceUtil, filters repeated clicks and wraps runtime permission
 * requests. mActivity and mFragmentCallBack are set in onAttach. mRootView exists only once the
 * layout has been inflated, so view lookups work from the findViewById step onward.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.ui.fragment.IFragmentInterface;
import cn.lm.sdk.util.ResourceUtil;
import fusion.lm.communal.ui.PermissionDialog;

/**
 * A page of the login screen. It builds itself in this order: getExtraParams, loadViewLayout
 * (setContentView with a layout name), findViewById, setListener, processLogic. A click within
 * Constants.CLICK_INTER of the last one goes to onFastClick, others to onSingleClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected FragmentActivity mActivity;
    protected IFragmentInterface mFragmentCallBack;
    private View mRootView;
    private int mLayoutId;
    private long mLastClickTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
        // The host activity must be a FragmentActivity that also implements IFragmentInterface;
        // otherwise these casts throw ClassCastException on attach.
        mFragmentCallBack = (IFragmentInterface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getExtraParams();
        // loadViewLayout must call setContentView, because the next line inflates whatever
        // mLayoutId holds. If that call is left out, the id stays 0 and inflation fails.
        loadViewLayout();
        mRootView = inflater.inflate(mLayoutId, container, false);
        // Runs only after mRootView is set; calling the name or id lookups earlier would
        // dereference a null root.
        findViewById();
        setListener();
        processLogic();
        return mRootView;
    }

    protected void setContentView(String layoutName) {
        mLayoutId = ResourceUtil.getLayoutId(mActivity, layoutName);
    }

    protected View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(mActivity, idName));
    }

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // mLastClickTime moves only on accepted clicks, so the window is measured from the last
        // single click. With a window of W ms, clicks at 0, W-1 and W go single, fast, single. The
        // very first click is always single, because the time starts at 0.
        if (now - mLastClickTime < Constants.CLICK_INTER) {
            onFastClick(v);
        } else {
            mLastClickTime = now;
            onSingleClick(v);
        }
    }

    /** Whether the page took the back press; by default it does not and the screen closes. */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Finishes the whole host activity, not only this page.
     */
    protected void finishFragment() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected void toast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    protected List<String> findDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Context.checkSelfPermission is the API 23 runtime check; each permission not granted
            // is kept, in the order it was passed.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Asks for the permissions the app does not hold yet; with showTips a refusal also points the
     * user to the app's settings.
     */
    protected void requestPermissions(String[] permissions, final boolean showTips, final PermissionFragment.PermissionListener listener) {
        // When every permission is already held, the listener is told at once and no system prompt
        // is shown.
        List<String> denied = findDeniedPermissions(mActivity, permissions);
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        PermissionFragment.request(mActivity, denied.toArray(new String[0]), new PermissionFragment.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                listener.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied() {
                if (showTips) {
                    // With showTips, a refusal first opens PermissionDialog and then tells the
                    // caller's listener.
                    new PermissionDialog(mActivity).show();
                }
                listener.onPermissionDenied();
            }
        });
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();

    protected void onFastClick(View v) {
    }

    protected abstract void onSingleClick(View v);
}
