/*
 * All three completion paths go through complete, which under the object's lock stores only the
 * first value and wakes threads blocked in get; later calls return false. A null result is stored
 * as the NULL marker and a failure is wrapped in FutureFailure, so a null value can always mean
 * not done.
 */
package app.dispatch;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

// A future completed once by set, setException or cancel; value stays null until then.
public class BaseFuture implements ObservableFuture {

    /**
     * Sentinels that get compares by identity: NULL means a null result, CANCELLED means
     * cancellation.
     */
    private static final Object NULL = new Object();
    private static final Object CANCELLED = new Object();

    public volatile Object value;

    public boolean set(Object result) {
        return complete(result == null ? NULL : result);
    }

    public boolean setException(Throwable failure) {
        return complete(new FutureFailure(failure));
    }

    /**
     * mayInterruptIfRunning is not used; cancelling only stores CANCELLED.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(CANCELLED);
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        // The loop guards against spurious wakeups; wait releases the lock, which complete must
        // take before it can store a value.
        while (value == null) {
            wait();
        }
        if (value == CANCELLED) {
            throw new CancellationException("Task was cancelled.");
        }
        if (value instanceof FutureFailure) {
            throw new ExecutionException(((FutureFailure) value).exception);
        }
        return value == NULL ? null : value;
    }

    private synchronized boolean complete(Object newValue) {
        if (value != null) {
            return false;
        }
        value = newValue;
        notifyAll();
        return true;
    }
}
