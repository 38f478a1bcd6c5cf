/*
 * A per-download record whose identity (task id, source url, target path) is fixed at
 * construction, while the two byte counts change as data arrives.
 */
package fusion.lm.communal.update.dbcontrol.bean;

/**
 * The state of one download: where it goes and how much has arrived.
 */
public class SQLDownLoadInfo {

    private final String taskID;
    private final String url;
    private final String filePath;
    /**
     * Volatile because one thread may write the size while another reads it, for example to draw
     * progress; each read sees the latest single write.
     */
    private volatile long downloadSize;
    /**
     * Reads 0 until setFileSize is called, so callers cannot treat it as a known total before
     * then.
     */
    private volatile long fileSize;

    public SQLDownLoadInfo(String taskID, String url, String filePath) {
        this.taskID = taskID;
        this.url = url;
        this.filePath = filePath;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
