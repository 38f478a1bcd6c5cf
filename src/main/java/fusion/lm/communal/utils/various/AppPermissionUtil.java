package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import fusion.lm.communal.ui.PermissionDialog;

/**
 * Tells at once whether the app holds the permissions. When it does not, the system is asked for
 * them (the answer counts from the next request on) and, with showTips, a dialog points the user
 * to the app's settings.
 */
public class AppPermissionUtil {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissions(Context context, String[] permissions, OnPermissionListener listener) {
        requestPermissions(context, permissions, true, listener);
    }

    public static void requestPermissions(Context context, String[] permissions, boolean showTips, OnPermissionListener listener) {
        for (String permission : permissions) {
            // Stops at the first permission not held; the request then asks again for the whole
            // list, held ones included.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // With a context that is not an Activity nothing is asked or shown, but the
                // listener still hears denied.
                if (context instanceof Activity) {
                    ((Activity) context).requestPermissions(permissions, 100);
                    if (showTips) {
                        new PermissionDialog((Activity) context).show();
                    }
                }
                // Reported at once, before the user answers the system prompt.
                listener.onPermissionDenied();
                return;
            }
        }
        // An empty array counts as granted.
        listener.onPermissionGranted();
    }
}
