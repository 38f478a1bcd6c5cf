/*
 * Holds one process-wide DownLoadManager, built lazily from the SDK context and reachable whether
 * or not this service runs. The service binds nothing; destroying it stops every task, while the
 * static field stays set for later reuse.
 */
package fusion.lm.communal.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fusion.lm.means.proxy.FusionCommonSdk;

/**
 * Keeps the process's download manager while downloads run; stopping it stops every task.
 */
public class DownLoadService extends Service {

    private static DownLoadManager downLoadManager;

    /**
     * Synchronized so that two first callers on different threads cannot each build their own
     * manager.
     */
    public static synchronized DownLoadManager getDownLoadManager() {
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(FusionCommonSdk.getInstance().getContext());
        }
        return downLoadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downLoadManager != null) {
            downLoadManager.stopAllTask();
        }
    }
}
