/*
 * Runs measurement work in submission order on one daemon thread and lets code assert that it is
 * running on that thread.
 */
package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The single background thread the measurement components run on. */
public final class WorkerThread {

    private volatile Thread thread;
    /**
     * The factory records each thread it creates, so the thread field follows the executor's
     * current thread, including one made to replace a thread that died. Until the first task
     * starts a thread, the field is null and checkOnWorker fails on every thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Measurement Worker");
        t.setDaemon(true);
        return thread = t;
    });

    public void runOnWorker(Runnable runnable) {
        executor.execute(runnable);
    }

    public void checkOnWorker() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
