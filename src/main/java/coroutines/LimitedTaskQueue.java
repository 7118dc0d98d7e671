/*
 * add either queues the task or, while fewer than parallelism workers run, counts a new worker and
 * dispatches a draining TaskRunnable. Workers call pollTask until it returns null. running is
 * guarded by the tasks lock and falls by one each time a worker is given null.
 */
package coroutines;

import java.util.ArrayDeque;

import app.dispatch.TaskRunnable;
import dispatchers.TaskDispatcher;

// Runs added tasks through a dispatcher with at most `parallelism` workers at a time.
public class LimitedTaskQueue {

    // kind of the TaskRunnable that drains this queue (any kind outside 0-22)
    private static final int DRAIN = 23;

    public final TaskDispatcher dispatcher;
    private final int parallelism;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private int running;

    public LimitedTaskQueue(TaskDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    public void add(Runnable task) {
        synchronized (tasks) {
            if (running >= parallelism) {
                tasks.add(task);
                return;
            }
            // Counting before the dispatch keeps a burst of adds from starting more than
            // parallelism workers; with parallelism 2, the third add is queued.
            running++;
        }
        // The task goes straight into the new worker rather than the queue, and the dispatch
        // happens outside the lock so other adds are not blocked.
        dispatcher.dispatch(this, new TaskRunnable(task, DRAIN, this));
    }

    // The next task, or null when none is left; a worker told null stops, so it stops counting.
    public Runnable pollTask() {
        synchronized (tasks) {
            Runnable task = tasks.poll();
            if (task == null) {
                running--;
            }
            return task;
        }
    }
}
