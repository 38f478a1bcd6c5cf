/*
 * Shows an update prompt built from a JSON string (link, type, optional content, game_version) and
 * drives the APK download and install. Tapping download asks for storage permission. When
 * permission is granted and type is not "1", the file is downloaded in-app through the
 * DownLoadManager owned by DownLoadService; otherwise the link is handed to the browser.
 * DownloadManagerListener turns the manager's callbacks into handler messages, and the handler
 * updates the progress views and the pause button. The pause button's label acts as the state: its
 * text decides whether the next tap pauses, resumes, installs or restarts. downLoadManager and
 * downloadManagerListener are created only on the download tap, and the pause-row actions rely on
 * them.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.update.DownLoadListener;
import fusion.lm.communal.update.DownLoadManager;
import fusion.lm.communal.update.DownLoadService;
import fusion.lm.communal.update.TaskInfo;
import fusion.lm.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.lm.communal.utils.various.AppPermissionUtil;
import fusion.lm.communal.utils.various.CommonUtil;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.proxy.FusionCommonSdk;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新弹框
 *
 */
public class UpdateUIDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Message codes sent from DownloadManagerListener to handler.
     */
    private static final int START_DOWNLOAD = 1000;
    private static final int PROGRESS = 1001;
    private static final int DOWNLOAD_ERR = 1002;
    private static final int COMPLETE = 1003;
    private String url;
    private String type;
    private String content;
    private String version;
    private String spread;

    private TextView mTitleTv;
    private TextView mMessageTv;
    private TextView mDownloadTipTv;
    private TextView mSpeedTv;
    private TextView mPercentTv;

    private ImageView mCloseBtn;
    private Context mContext;
    private RelativeLayout mProgressRl;
    private ProgressBar mProgressBar;
    private LinearLayout mPauseRl;
    private TextView mPauseBtn;
    private TextView mAgainBtn;
    private TextView mDownloadBtn;
    /**
     * Total size in bytes, written in onProgress and read by the handler to work out the total in
     * MB.
     */
    private long fileLength;

    /**
     * Key for the download task, set to the fusion game id, so each game has one update task.
     */
    private String taskId;

    private DownLoadManager downLoadManager;
    private boolean isLoading;
    private SQLDownLoadInfo downLoadInfo;
    private DownloadManagerListener downloadManagerListener;

    /**
     * Prefixed with the version in onCreate; for example, version "2.1" gives "2.1gameupdate.apk",
     * so each version gets its own file.
     */
    private String apkFileName = "gameupdate.apk";

    protected UpdateUIDialog(Activity context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public UpdateUIDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;

    }

    public UpdateUIDialog(Context mContext, String spread) {
        super(mContext, ResUtils.getInstance().getStyleResIDByName("lm_updata_dialog"));
        this.spread = spread;
        this.mContext = mContext;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_dialog_update"));
        // Starts DownLoadService up front, because the download tap later takes its manager from
        // DownLoadService.getDownLoadManager.
        mContext.startService(new Intent(mContext, DownLoadService.class));
        setCancelable(false);
        initView();
        // initView runs before this check, so the views exist even when the dialog is dismissed
        // for an empty spread.
        if (TextUtils.isEmpty(spread)) {
            dismiss();
            return;
        }
        // getString throws when link, type or game_version is missing; the catch then leaves that
        // field and every later one unset, and the title keeps its layout text.
        try {
            JSONObject mObj = new JSONObject(spread);
            url = mObj.getString("link");
            type = mObj.getString("type");
            if (mObj.has("content")) {
                content = mObj.getString("content");
            } else {
                content = "";
            }
            version = mObj.getString("game_version");
            apkFileName = version + apkFileName;
            mTitleTv.setText("发现新版本" + version);
            if (!TextUtils.isEmpty(content)) {
                mMessageTv.setText(content);
                mMessageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even when parsing failed.
        taskId = PolymerParams.getInstance().getFusionGameId();


    }

    /**
     * 初始化View
     */
    public void initView() {
        mTitleTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_title_tv"));
        mMessageTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_message_tv"));
        mDownloadTipTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_tip_tv"));
        mSpeedTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_speed_tv"));
        mPercentTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_percent_tv"));

        mCloseBtn = (ImageView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_close_btn"));
        mProgressBar = (ProgressBar) findViewById(ResUtils.getInstance().getIdResByName("fusion_download_progress_bar"));
        mProgressRl = (RelativeLayout) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_progress"));
        mPauseRl = (LinearLayout) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_pause"));
        mPauseBtn = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_pause_btn"));
        mAgainBtn = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_again_btn"));
        mDownloadBtn = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_btn"));


        mPauseBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mAgainBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == mPauseBtn) {
            // The label "暂停下载" pauses and "继续下载" resumes. "安装游戏" installs the finished file. Any
            // other label, such as "重新下载" after an error, deletes the task and downloads again.
            if (mPauseBtn.getText().toString().equals("暂停下载")) {
                isLoading = false;
                mPauseBtn.setText("继续下载");
                downLoadManager.stopTask(taskId);
            } else if (mPauseBtn.getText().toString().equals("继续下载")) {
                isLoading = true;
                mPauseBtn.setText("暂停下载");
                downLoadManager.startTask(taskId);
            } else if (mPauseBtn.getText().toString().equals("安装游戏")) {
                if (downLoadInfo != null) {
                    // On Android 8.0 and later, installing needs the install-unknown-apps
                    // permission; without it the settings screen opens and the user must tap
                    // again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean granted = CommonUtil.isHasInstallPermissionWithO(mContext);
                        if (!granted) {
                            CommonUtil.startInstallPermissionSettingActivity(mContext);
                            return;
                        }
                    }
                    FLogger.d("fusion_lm_sdk", "path ==" + downLoadInfo.getFilePath());
                    CommonUtil.installNormal(mContext, downLoadInfo.getFilePath());
                }
            } else {
                // The old task is deleted and re-added under the same id, URL and file name. The
                // listener is then attached again so the new task reports back to this dialog.
                downLoadManager.deleteTask(taskId);
                downLoadManager.addTask(taskId, url, apkFileName);
                isLoading = true;
                mPauseBtn.setText("暂停下载");
                downLoadManager.startTask(taskId);
                downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
            }

        } else if (v == mCloseBtn) {
            // The close button exits through FusionExit, which needs mContext to be an Activity or
            // the cast throws.
            FusionCommonSdk.getInstance().FusionExit((Activity) mContext);
        } else if (v == mDownloadBtn) {
            downLoadManager = DownLoadService.getDownLoadManager();
            downLoadManager.setSupportBreakpoint(true);

            downloadManagerListener = new DownloadManagerListener();
            FLogger.d("fusion_lm_sdk", "mDownloadBtn ==");

            AppPermissionUtil.requestPermissions(mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE",}, new AppPermissionUtil.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // Only type "1" uses the browser. Any other value, null included, downloads
                    // in-app.
                    if (!"1".equals(type)) {
                        //静默
                        isLoading = true;
                        int operation;
                        // A non-empty path is taken as an already downloaded file and installed
                        // directly. An empty one adds a task, and startTask is skipped only when
                        // addTask returns 1.
                        String path = downLoadManager.downloadFile(taskId,apkFileName);
                        if (TextUtils.isEmpty(path)) {
                            operation = downLoadManager.addTask(taskId, url,apkFileName);
                            FLogger.d("fusion_lm_sdk", "status ==" + operation);
                            if (operation != 1) {
                                downLoadManager.startTask(taskId);
                            }
                        } else {
                            mDownloadBtn.setText("安装游戏");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                boolean granted = CommonUtil.isHasInstallPermissionWithO(mContext);
                                if (!granted) {
                                    CommonUtil.startInstallPermissionSettingActivity(mContext);
                                    return;
                                }
                            }
                            FLogger.d("fusion_lm_sdk", "installNormal ==");
                            CommonUtil.installNormal(mContext, path);
                        }
                        // Attached in both branches, so progress, success and error callbacks for
                        // taskId reach the handler.
                        downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
                    } else {
                        //下载apk
                        CommonUtil.useBrowserDownApk(mContext, url);
                    }

                }

                @Override
                public void onPermissionDenied() {
                    // When storage permission is denied, the download falls back to the browser.
                    CommonUtil.useBrowserDownApk(mContext,url);
                }
            });

        }
    }

    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo SQLDownLoadInfo) {
            FLogger.d("fusion_lm_sdk", "onStart===");
            Message message = handler.obtainMessage();
            message.what = START_DOWNLOAD;
            message.obj = ("onStartDownload");
            handler.sendMessage(message);
        }

        @Override
        public void onProgress(SQLDownLoadInfo SQLDownLoadInfo, boolean isWifi) {
            FLogger.d("fusion_lm_sdk", "onProgress===");

            // Only the TaskInfo whose id matches the callback is updated. Its sizes are copied in,
            // the total is kept in fileLength and the downloaded byte count is posted; callbacks
            // for other ids post nothing.
            for (TaskInfo taskInfo : downLoadManager.getAllTask()) {
                if (!taskInfo.getTaskID().equals(SQLDownLoadInfo.getTaskID())) {
                    continue;
                }
                taskInfo.setDownFileSize(SQLDownLoadInfo.getDownloadSize());
                taskInfo.setFileSize(SQLDownLoadInfo.getFileSize());
                fileLength = SQLDownLoadInfo.getFileSize();

                Message message = handler.obtainMessage();
                message.what = PROGRESS;
                message.obj = SQLDownLoadInfo.getDownloadSize();
                handler.sendMessage(message);
                break;
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo SQLDownLoadInfo, boolean b) {
            FLogger.d("fusion_lm_sdk", "onStop===");
        }

        @Override
        public void onSuccess(SQLDownLoadInfo SQLDownLoadInfo) {
            FLogger.d("fusion_lm_sdk", "onSuccess===");
            // Stored before the COMPLETE message is posted, so the pause button's install branch
            // later has the file path.
            downLoadInfo = SQLDownLoadInfo;
            for (TaskInfo info : downLoadManager.getAllTask()) {
                if (!info.getTaskID().equals(SQLDownLoadInfo.getTaskID())) {
                    continue;
                }

                Message message = handler.obtainMessage();
                message.what = COMPLETE;
                message.obj = SQLDownLoadInfo.getFilePath();
                handler.sendMessage(message);
                break;
            }
        }

        @Override
        public void onError(SQLDownLoadInfo SQLDownLoadInfo) {
            FLogger.d("fusion_lm_sdk", "onError===");

            for (TaskInfo info : downLoadManager.getAllTask()) {
                if (!info.getTaskID().equals(SQLDownLoadInfo.getTaskID())) {
                    continue;
                }
                // Marks the matching task as no longer downloading before the error is shown.
                info.setOnDownloading(false);

                Message message = handler.obtainMessage();
                message.what = DOWNLOAD_ERR;
                message.obj = ("onDownloadErr");
                handler.sendMessage(message);
                break;
            }
        }
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that creates the dialog, so
     * these view updates run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On start, the progress area and pause row replace the message text and the download
            // button.
            if (msg.what == START_DOWNLOAD) {
                mProgressRl.setVisibility(View.VISIBLE);
                mMessageTv.setVisibility(View.GONE);
                mDownloadBtn.setVisibility(View.GONE);
                mPauseRl.setVisibility(View.VISIBLE);
            } else if (msg.what == PROGRESS) {
                // Both sizes are rounded to two-decimal MB before dividing. For example, 5242880
                // of 20971520 bytes gives 5.0 and 20.0, so percent is 0.25. The views then show
                // "25.0%" and "5.0M/20.0M", and the progress bar is set to 25.
                long loadeddd = Long.valueOf(msg.obj.toString());
                // sizes in MB, rounded to two decimals
                float loaded = (float) ((float) Math.round(loadeddd / 1024d / 1024d * 100) / 100.0);
                float allSize = (float) ((float) Math.round(fileLength / 1024d / 1024d * 100) / 100.0);
                float percent = loaded / allSize;
                FLogger.d("fusion_lm_sdk", "loaded==" + loaded + ",allSize==" + allSize + ",percent==" + percent);
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String progress = decimalFormat.format(percent * 100);
                mPercentTv.setText(progress + "%");
                mSpeedTv.setText(loaded + "M/" + allSize + "M");
                mProgressBar.setProgress((int) (percent * 100));

            } else if (msg.what == DOWNLOAD_ERR) {
                // After an error, the label becomes "重新下载", so the next pause-button tap takes the
                // restart branch.
                isLoading = false;
                mPauseBtn.setText("重新下载");
            } else if (msg.what == COMPLETE) {
                // The label switches to install so a later tap can retry, and installation of the
                // finished file starts at once.
                mPauseBtn.setText("安装游戏");
                String path = msg.obj.toString();
                CommonUtil.installNormal(mContext, path);
            }
        }
    };

}
