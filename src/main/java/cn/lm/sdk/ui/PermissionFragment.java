/*
 * Callers use the static request method, which attaches a fresh instance that has no view. Its
 * onCreate asks the system for the given permissions. The result callback tells the listener once
 * and then detaches the instance.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page without a view that asks the system for permissions and tells the listener the answer.
 */
public class PermissionFragment extends Fragment {

    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private PermissionListener listener;
    private String[] permissions;

    public static void request(Activity activity, String[] permissions, PermissionListener listener) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        // The fixed tag is only a label; nothing shown looks the instance up by it.
        activity.getFragmentManager().beginTransaction().add(fragment, "lm_permission").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request code is always 1, and the result callback does not check it.
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Counts as granted only when the system returned at least one result and every result is
        // granted. An empty result, which the system gives when the request is interrupted, counts
        // as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
