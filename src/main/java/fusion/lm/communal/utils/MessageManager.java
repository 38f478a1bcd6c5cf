package fusion.lm.communal.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the SDK's timed work, such as the account heartbeat.
 */
public class MessageManager {

    private static MessageManager instance;
    private final Handler handler;

    private MessageManager() {
        // Started before getLooper, which waits until the thread has a looper. The thread is never
        // quit and lives with the process.
        HandlerThread thread = new HandlerThread("fusion_message");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
