/*
 * Shows a non-cancelable agreement dialog with two tappable texts that open the user agreement and
 * privacy pages in a browser chooser, plus confirm and cancel buttons. onCreate inflates the named
 * layout and then initView looks up the views and routes all four clicks to onClick. Confirm
 * reports to the TipsCallback set through setDialogListener and closes the dialog. Cancel only
 * closes it. The link texts and confirm do nothing until a listener has been set, so
 * setDialogListener should be called before the dialog is shown.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.callback.TipsCallback;

/**
 * 首次登陆用户协议弹框
 *
 */
public class TipsUIDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    private TipsCallback mListener;
    /**
     * Pages opened in the browser by the agreement text and the privacy text.
     */
    String userInfo = "https://agreement.example/lm_xieyi.html";
    String privateInfo = "https://agreement.example/lm_yinsi.html";


    private TextView agree_tv;
    private TextView private_tv;
    private Button cancelBtn;
    private Button confirmBtn;

    protected TipsUIDialog(Activity context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public TipsUIDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;

    }

    /**
     * The second argument is not stored; this constructor only applies the named dialog style.
     */
    public TipsUIDialog(Context mContext, String spread) {
        super(mContext, ResUtils.getInstance().getStyleResIDByName("lm_updata_dialog"));
        this.mContext = mContext;
    }

    /**
     * 外部设置监听
     */
    public void setDialogListener(TipsCallback customDialogListener) {
        this.mListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_tips_nologin_dialog"));
        // Back presses and outside touches do not close the dialog, so only the two buttons close
        // it.
        setCancelable(false);
        initView();
    }

    /**
     * 初始化View
     */
    public void initView() {
        // Must run after setContentView, because findViewById searches the inflated layout and the
        // setOnClickListener calls below need non-null views.
        agree_tv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("lmsdk_usertip_tv"));
        private_tv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("lmsdk_usertip_private_tv"));
        cancelBtn = (Button) findViewById(ResUtils.getInstance().getIdResByName("lmsdk_usertip_cancel"));
        confirmBtn = (Button) findViewById(ResUtils.getInstance().getIdResByName("lmsdk_usertip_comfirm"));
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        agree_tv.setOnClickListener(this);
        private_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm notifies the listener and dismisses only when a listener is set; cancel
        // dismisses without any callback.
        if (v == confirmBtn) {
            if (mListener != null) {
                mListener.onComfirm();
                dismiss();
            }
        } else if (v == cancelBtn) {
            dismiss();
        } else if (v == agree_tv) {
            if (mListener != null) {
                openBrowser(mContext, userInfo);
            }
        } else if (v == private_tv) {
            if (mListener != null) {
                openBrowser(mContext, privateInfo);
            }
        }

    }

    /**
     * 打开浏览器
     */
    public void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Checking resolveActivity first keeps startActivity from throwing when no app handles
        // ACTION_VIEW for this URI; in that case a short toast is shown instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {

            intent.resolveActivity(context.getPackageManager());

            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));

        } else {

            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_SHORT).show();

        }
    }

}
