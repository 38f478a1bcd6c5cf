/*
 * Shows one of four AlertDialog styles for an Activity and reports button presses to a
 * dialogListener. show picks a builder by type constant, but only when no dialog is cached;
 * otherwise it reuses the cached one. Each builder installs a dismiss listener that calls
 * listener.onDismiss and clears the cache, so the next show builds a new dialog. Button handlers
 * call the listener first and then dismiss. A single press therefore produces a click callback
 * followed by onDismiss.
 */
package fusion.lm.communal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.ResUtils;

public class NoticeDialog {

    /**
     * These defaults are always overwritten, because the only constructor assigns all three
     * fields.
     */
    private String title = "你瞅啥?";
    private String msg = "瞅你咋的!";
    private String msg2 = "你再瞅试试?";


    /**
     * Type values accepted by show. Any other value matches no builder branch, so no dialog is
     * created.
     */
    public static final int TYPE_NORMAL = 0x01;
    public static final int TYPE_WARNING = 0x02;
    public static final int TYPE_EXIT = 0x03;
    public static final int TYPE_AGREEMENT = 0x04;

    private dialogListener listener = null;
    private Activity mActivity;
    /**
     * Holds the dialog from the first successful show until its dismiss listener sets it back to
     * null.
     */
    private AlertDialog mDialog;

    public NoticeDialog(Activity act, String title, String msg, String msg2, dialogListener listener) {
        this.title = title;
        this.msg = msg;
        this.msg2 = msg2;
        this.mActivity = act;
        this.listener = listener;
    }


    @SuppressWarnings("deprecation")
    public void show(int type) {
        // The type only matters while nothing is cached. Calling show(TYPE_EXIT) while a normal
        // dialog is still alive shows the normal dialog again.
        if (mDialog == null) {
            if (type == TYPE_NORMAL) {
                mDialog = initNormalDialog();
            } else if (type == TYPE_WARNING) {
                mDialog = initWainningDialog();
            } else if (type == TYPE_EXIT) {
                mDialog = initExitDialog();
            } else if (type == TYPE_AGREEMENT) {
                mDialog = initAgreementDialog();
            }
        }
        // Any exception raised while showing is logged here instead of reaching the caller.
        try {
            if (!mDialog.isShowing()) {
                mDialog.show();
            } else {
                FLogger.d("fusion_lm_sdk", "dialog is showing...");
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_lm_sdk", e);
        }
    }

    /**
     * Dismissing goes through the dismiss listener, which notifies the listener and clears
     * mDialog, so the next show rebuilds the dialog.
     */
    public void disMiss() {
        if (mDialog != null && mDialog.isShowing()) {
            FLogger.v("fusion_lm_sdk", "disMiss");
            mDialog.dismiss();
        }
    }

    /**
     * The title appears as the message body. The positive button, labelled msg, reports
     * clickCancel, and the neutral button, labelled msg2, reports clickConfirm. Because the dialog
     * is cancelable, back or an outside tap closes it with only onDismiss.
     */
    @SuppressLint("NewApi")
    private AlertDialog initExitDialog() {
        AlertDialog.Builder builder;
        // API 21 and above get the Material light alert theme; older devices fall back to the Holo
        // light theme.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setMessage(title);
        builder.setCancelable(true);
        builder.setPositiveButton(msg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.clickCancel();
                }
                // Dismissing after the callback means the dismiss listener runs next, so onDismiss
                // always follows the click callback.
                mDialog.dismiss();
            }
        });

        builder.setNeutralButton(msg2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.onDismiss();
                // Clearing the cache lets a later show build a fresh dialog, possibly of a
                // different type.
                mDialog = null;
            }
        });
        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog initWainningDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        View v = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_wdialog"), null);
        TextView tvTitle = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(title);

        TextView tvMsg = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("tv_msg"));
        // Two leading tabs indent the message's first line.
        String m = "\t\t" + msg;
        tvMsg.setText(m);
        TextView tvBtn = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("confi"));
        tvBtn.getPaint().setFakeBoldText(true);
        tvBtn.setText("确定");
        // The click handler is attached to this container rather than to the label, so the whole
        // button area responds.
        RelativeLayout rl = (RelativeLayout) v.findViewById(ResUtils.getInstance().getIdResByName("rl_confrim"));
        builder.setView(v);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.onDismiss();
                mDialog = null;
            }
        });
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog initNormalDialog() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        View v = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_ndialog"), null);
        TextView tvTitle = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
        tvTitle.setText(title);
        TextView tvMsg = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
        tvMsg.setText(msg);
        TextView tvBtn = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.onDismiss();
                mDialog = null;
            }
        });
        builder.setView(v);

        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog initAgreementDialog() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        View v = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_pdialog"), null);
        TextView tvTitle = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
        tvTitle.setText(title);
        TextView tvMsg = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
        tvMsg.setText(msg);
        TextView tvBtnCancel = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_cancel"));

        tvBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickCancel();
                }
                mDialog.dismiss();
            }
        });
        TextView tvBtnSure = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));

        tvBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.onDismiss();
                mDialog = null;
            }
        });
        builder.setView(v);

        return builder.create();
    }
}
