/*
 * Shows the full-screen permission prompt once per instance. show creates and displays a
 * PermissionUIDialog through init and keeps it in mDialog. Nothing in this class resets that
 * field, so later show calls return without doing anything. dismiss only logs which of the held
 * references are null.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import fusion.lm.communal.utils.various.FLogger;

public class PermissionDialog {

    private AlertDialog mDialog;
    private AlertDialog permissionUIDialog;
    private Activity context;
    private Window win;
    private WindowManager.LayoutParams params;

    public PermissionDialog(Activity context) {
        this.context = context;
    }

    /**
     * The title and desc arguments are not stored, so the prompt shows the layout's own texts.
     */
    public PermissionDialog(Activity context, String title, String desc) {
        this.context = context;
    }

    /**
     * Synchronized together with dismiss, so two threads calling show cannot both see null and
     * create two prompts.
     */
    public synchronized void show() {
        if (mDialog == null) {
            mDialog = init();
        } else {
            return;
        }
    }

    public synchronized void dismiss() {
        if (mDialog == null) {
            FLogger.e("mDialog为空");
        }
        if (mDialog != null) {
            FLogger.e("mDialog不为空");
        }
        if (permissionUIDialog == null) {
            FLogger.e("permissionUIDialog为空");
        }
        if (permissionUIDialog != null) {
            FLogger.e("permissionUIDialog不为空");
        }
        if (win == null) {
            FLogger.e("win为空");
        }
    }

    private AlertDialog init() {
        // Looks up the "lmDialog" style by name in the host app's resources. The two-argument
        // constructor leaves title and desc null, so the layout defaults stay visible.
        permissionUIDialog = new PermissionUIDialog(context, context.getResources().getIdentifier("lmDialog", "style", context.getPackageName()));
        win = permissionUIDialog.getWindow();
        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;// 中间
        // Sets the window to fill the screen in both directions, with its content centred.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽高可设置具体大小
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        // Non-cancelable, so back and outside taps do nothing; the settings button is the only way
        // to close it.
        permissionUIDialog.setCancelable(false);
        if (permissionUIDialog.isShowing()) {
            return permissionUIDialog;
        } else {
            permissionUIDialog.show();
        }

        return permissionUIDialog;
    }

}
