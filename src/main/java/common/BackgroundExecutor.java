/*
 * An enum singleton over a single-thread executor. The daemon flag keeps its thread from holding
 * the JVM open, so commands still queued may not run at exit.
 */
package common;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// One daemon background thread; commands run in the order given.
public enum BackgroundExecutor implements Executor {
    INSTANCE;

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "background");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void execute(Runnable command) {
        thread.execute(command);
    }
}
