/*
 * A mutable progress record keyed by a task id that is fixed in the constructor. The downloaded
 * size, the total size and the downloading flag are written through setters as a task advances.
 */
package fusion.lm.communal.update;

/**
 * A download task as the screen shows it.
 */
public class TaskInfo {

    private final String taskID;
    private long downFileSize;
    private long fileSize;
    private boolean onDownloading;

    public TaskInfo(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }
}
