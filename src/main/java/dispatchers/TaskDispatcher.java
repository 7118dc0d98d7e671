/*
 * A cached pool reuses an idle thread or starts a new one, with no upper bound; the context
 * argument is ignored.
 */
package dispatchers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs dispatched runnables on its own daemon threads.
public class TaskDispatcher {

    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "TaskDispatcher");
        thread.setDaemon(true);
        return thread;
    });

    public void dispatch(Object context, Runnable runnable) {
        threads.execute(runnable);
    }
}
