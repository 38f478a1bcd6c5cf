package fusion.lm.communal.update;

import fusion.lm.communal.update.dbcontrol.bean.SQLDownLoadInfo;

/**
 * Progress of one download task, told from the download thread.
 */
public interface DownLoadListener {

    void onStart(SQLDownLoadInfo info);

    void onProgress(SQLDownLoadInfo info, boolean isWifi);

    /**
     * isSupportBreakpoint tells whether a later start resumes from the kept ".part" file.
     */
    void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint);

    void onSuccess(SQLDownLoadInfo info);

    void onError(SQLDownLoadInfo info);
}
