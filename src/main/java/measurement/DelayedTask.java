/*
 * Posts a TaskRunnable for this task to a main-looper handler after a delay and records when that
 * run falls due; subclasses supply execute.
 */
package measurement;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskRunnable;

/** A task that runs once on the measurement worker after a delay (TaskRunnable kind 10). */
public abstract class DelayedTask {

    // When the pending run is due (clock millis); 0 means nothing is pending.
    public long scheduledTime;
    private final ScheduledComponent component;
    private final Runnable runnable;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected DelayedTask(ScheduledComponent component) {
        this.component = component;
        this.runnable = new TaskRunnable(this, component);
    }

    public abstract void execute();

    /** Replaces any pending run with one posted on the main looper after delayMs. */
    public void schedule(long delayMs) {
        // Removing the pending run first keeps at most one run queued, so repeated calls push it
        // back. With the clock at 1,000 and delayMs 500, scheduledTime becomes 1,500.
        handler.removeCallbacks(runnable);
        scheduledTime = component.hub.clock.millis() + delayMs;
        handler.postDelayed(runnable, delayMs);
    }
}
