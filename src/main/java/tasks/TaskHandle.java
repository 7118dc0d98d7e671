/*
 * Holds the one outcome of an asynchronous operation and delivers it to listeners on the executors
 * they chose. All state sits behind one lock. settle records the outcome once and drains the
 * listeners queued so far, while listen either queues a listener or, if the task has already
 * settled, hands the listener to its executor at once. Each added listener fires only for its own
 * outcome, so only one kind of listener runs for a task.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import checks.Checks;

// A task settled once with a result, an exception or a cancel; listeners run on their executor
// when it settles, or at once when it already has.
public class TaskHandle {

    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private Object result;
    private Exception exception;

    public Object getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public void setResult(Object result) {
        settle(result, null, false);
    }

    public void setException(Exception exception) {
        // A failure must carry an exception; checkNotNull rejects a null one before anything is
        // recorded.
        settle(null, Checks.checkNotNull(exception), false);
    }

    public void cancel() {
        settle(null, null, true);
    }

    public TaskHandle addSuccessListener(Executor executor, SuccessListener listener) {
        return listen(executor, () -> {
            // A null result still counts as success: setResult(null) followed by
            // addSuccessListener delivers null. Only a cancel or an exception suppresses delivery.
            if (!canceled && exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public TaskHandle addFailureListener(Executor executor, FailureListener listener) {
        return listen(executor, () -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public TaskHandle addCancelListener(Executor executor, CancelListener listener) {
        return listen(executor, () -> {
            if (canceled) {
                listener.onCanceled();
            }
        });
    }

    private void settle(Object result, Exception exception, boolean canceled) {
        List<Runnable> listeners;
        synchronized (lock) {
            // A second settle of any kind trips this check, so the first outcome is the one that
            // stays.
            Checks.checkState(!complete);
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            // Copying and clearing the queue under the lock means each queued listener is drained
            // exactly once. The listeners run after the lock is released, so listener code and its
            // executors never run while the lock is held.
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        listeners.forEach(Runnable::run);
    }

    private TaskHandle listen(Executor executor, Runnable delivery) {
        synchronized (lock) {
            if (!complete) {
                // The queued wrapper defers only the hand-off to the executor; the delivery itself
                // runs on the listener's executor once settle drains the queue.
                pending.add(() -> executor.execute(delivery));
                return this;
            }
        }
        // The task has already settled, so the delivery is handed to the executor now, outside the
        // lock.
        executor.execute(delivery);
        return this;
    }
}
