/*
 * Keeps four concurrent maps keyed by task id: the download record, a TaskInfo for listing, the
 * running Future and the listener. addTask has to come before startTask, which submits download to
 * ThreadManager. stopTask cancels the Future with an interrupt, and deleteTask also removes the
 * partial file. Bytes are written to a ".part" file next to the target and renamed to the target
 * name only after the stream ends. Reports from the worker are posted to the main thread, but
 * stopTask calls onStop on the caller's thread.
 */
package fusion.lm.communal.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import fusion.lm.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.ThreadManager;

/**
 * Downloads files into the app's "download" folder, one task per id. With breakpoint support a
 * stopped task goes on from where it stopped; finished files are kept under their name.
 */
public class DownLoadManager {

    private final File dir;
    private final Context context;
    private final Map<String, SQLDownLoadInfo> tasks = new ConcurrentHashMap<>();
    private final Map<String, TaskInfo> taskInfos = new ConcurrentHashMap<>();
    /**
     * Holds only tasks with a live worker, and an entry here blocks a second startTask for the
     * same id.
     */
    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();
    private final Map<String, DownLoadListener> listeners = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Read each time a download begins and in stopTask, so a change affects only tasks started
     * afterwards.
     */
    private boolean supportBreakpoint;
    /**
     * Used when a task has no listener, so reports can call it without a null check.
     */
    private static final DownLoadListener NO_LISTENER = new DownLoadListener() {
        public void onStart(SQLDownLoadInfo info) { }
        public void onProgress(SQLDownLoadInfo info, boolean isWifi) { }
        public void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint) { }
        public void onSuccess(SQLDownLoadInfo info) { }
        public void onError(SQLDownLoadInfo info) { }
    };

    DownLoadManager(Context context) {
        this.context = context;
        this.dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    /** The path of the finished file of this name, or "" when it is not downloaded yet. */
    public String downloadFile(String taskId, String fileName) {
        File file = new File(dir, fileName);
        // Checks only the finished name, so a half-done ".part" file still returns "".
        return file.exists() ? file.getPath() : "";
    }

    /** 1 when the task already exists, 0 when it was added. */
    public int addTask(String taskId, String url, String fileName) {
        // A duplicate id is refused even when the url or fileName differ, and the first record is
        // kept.
        if (tasks.containsKey(taskId)) {
            return 1;
        }
        tasks.put(taskId, new SQLDownLoadInfo(taskId, url, new File(dir, fileName).getPath()));
        taskInfos.put(taskId, new TaskInfo(taskId));
        return 0;
    }

    public List<TaskInfo> getAllTask() {
        return new ArrayList<>(taskInfos.values());
    }

    public void setSingleTaskListener(String taskId, DownLoadListener listener) {
        listeners.put(taskId, listener);
    }

    public void startTask(final String taskId) {
        final SQLDownLoadInfo info = tasks.get(taskId);
        // Unknown ids and ids that are already running are ignored, so two calls start only one
        // worker.
        if (info == null || running.containsKey(taskId)) {
            return;
        }
        running.put(taskId, ThreadManager.getInstance().submit(() -> download(info)));
    }

    public void stopTask(String taskId) {
        // Removing first means stopping a task that is not running does nothing and sends no
        // onStop.
        Future<?> future = running.remove(taskId);
        if (future != null) {
            future.cancel(true);
            listener(tasks.get(taskId)).onStop(tasks.get(taskId), supportBreakpoint);
        }
    }

    void stopAllTask() {
        // Copies the keys first, because stopTask removes entries from running during the loop.
        for (String taskId : new ArrayList<>(running.keySet())) {
            stopTask(taskId);
        }
    }

    public void deleteTask(String taskId) {
        stopTask(taskId);
        SQLDownLoadInfo info = tasks.remove(taskId);
        taskInfos.remove(taskId);
        if (info != null) {
            // Only the .part file is deleted; a finished file under the target name stays on disk.
            new File(info.getFilePath() + ".part").delete();
        }
    }

    /** The task's listener now: it may be set after the task started. */
    private DownLoadListener listener(SQLDownLoadInfo info) {
        DownLoadListener listener = listeners.get(info.getTaskID());
        return listener != null ? listener : NO_LISTENER;
    }

    /** Tells the task's listener on the main thread, so one set just after startTask hears it all. */
    private void report(final SQLDownLoadInfo info, final Consumer<DownLoadListener> call) {
        main.post(() -> call.accept(listener(info)));
    }

    private void download(SQLDownLoadInfo info) {
        File part = new File(info.getFilePath() + ".part");
        // Example: with breakpoints on and a 3000-byte .part file, the request asks for
        // "bytes=3000-" and writing resumes at 3000. With breakpoints off, it starts at 0.
        long start = supportBreakpoint && part.exists() ? part.length() : 0;
        HttpURLConnection conn = null;
        try {
            report(info, l -> l.onStart(info));
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A server that ignores Range answers 200 with the whole file, so the offset is
            // dropped and the part file is rewritten from byte 0.
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            }
            // A 206 from 3000 with 7000 bytes remaining gives a size of 10000. An unknown length
            // of -1 gives start minus 1.
            info.setFileSize(start + conn.getContentLengthLong());
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                // setLength cuts off any longer leftover part file, so stale bytes past the offset
                // cannot end up in the result.
                out.setLength(start);
                out.seek(start);
                byte[] buf = new byte[8192];
                long done = start;
                int n;
                while ((n = in.read(buf)) != -1) {
                    // The interrupt from stopTask is seen between chunks, and the method returns
                    // with no further report, leaving the .part file in place for a later resume.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    info.setDownloadSize(done);
                    // The network type is checked again for every chunk of up to 8192 bytes, so
                    // each onProgress carries the current value.
                    final boolean wifi = isWifi();
                    report(info, l -> l.onProgress(info, wifi));
                }
            }
            if (!part.renameTo(new File(info.getFilePath()))) {
                throw new IOException("cannot keep " + info.getFilePath());
            }
            // Removed before the report, so a listener can start the same id again from onSuccess.
            running.remove(info.getTaskID());
            report(info, l -> l.onSuccess(info));
        } catch (IOException e) {
            FLogger.Ex("fusion_lm_sdk", e);
            running.remove(info.getTaskID());
            report(info, l -> l.onError(info));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null manager or no active network counts as not Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
