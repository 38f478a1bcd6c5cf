/*
 * Runs a full-screen AlertDialog asking the user to open this app's system settings page to grant
 * permissions. onCreate inflates the layout by resource name and binds the views. Title and
 * description replace the layout's texts only when they are non-empty. The settings button opens
 * the app-details screen for a result when an activity can handle it, shows a toast otherwise, and
 * always closes the dialog. The Activity reference is cleared on stop or detach, which stops the
 * launch after that point.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import fusion.lm.communal.utils.various.ResUtils;

public class PermissionUIDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Used to launch settings for a result. It is null after onStop or onDetachedFromWindow, and
     * it is also null when the Context-only constructor is used.
     */
    private Activity context;

    private String title;
    private String desc;

    private TextView tv_title;
    private TextView tv_desc;
    private Button btn_settings;


    protected PermissionUIDialog(Context context) {
        super(context);
    }

    protected PermissionUIDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected PermissionUIDialog(Activity context, int themeResId, String title, String desc) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.desc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name through ResUtils, so the host app must ship
        // resources with these names.
        setContentView(ResUtils.getInstance().getLayoutResByName("lmsdk_dialog_request_permission"));
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        context = null;
    }

    private void initView() {
        tv_title = (TextView) findViewById(ResUtils.getInstance().getIdResByName("tvTitle"));
        tv_desc = (TextView) findViewById(ResUtils.getInstance().getIdResByName("tvDesc"));
        btn_settings = (Button) findViewById(ResUtils.getInstance().getIdResByName("goto_settings"));
        btn_settings.setOnClickListener(this);

        // With an empty or null title, the text from the layout is kept.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        if (!TextUtils.isEmpty(desc)) {
            tv_desc.setText(desc);
        }
    }

    @Override
    public void onClick(View v) {

        // Compares against the id resolved by name, because the resource id is not known at
        // compile time.
        if (v.getId() == ResUtils.getInstance().getIdResByName("goto_settings")) {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + getContext().getPackageName()));

            // Checks that some activity can open the app-details intent before launching, since
            // starting an intent with no handler would throw.
            List<?> list = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                if (context != null) {
                    // Request code 110 comes back in the Activity's onActivityResult. When context
                    // has already been cleared, nothing is launched but the dialog still closes.
                    context.startActivityForResult(intent, 110);

                }
            } else {
                // No settings screen is available, so a toast instead asks the user to grant
                // storage and device-info permissions by hand.
                Toast.makeText(getContext(), "请打开应用设置授权存储、设备信息权限", Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }
    }


}
