/*
 * Wraps one cached thread pool created with the class. Idle threads are reused, new ones are added
 * without limit while all are busy, and threads idle for 60 seconds end; the pool is not shut down
 * here.
 */
package fusion.lm.communal.utils.various;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The SDK's background threads: one shared pool for requests and other slow work.
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return instance;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    /**
     * The returned Future's get rethrows a task's exception, while with execute the exception
     * reaches the thread's uncaught-exception handler.
     */
    public Future<?> submit(Runnable runnable) {
        return threadPool.submit(runnable);
    }
}
