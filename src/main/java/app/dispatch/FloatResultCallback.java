/*
 * Keeps the controller, source, handle and extras of one update; onFailure logs at WARNING and
 * clears the controller's busy flag.
 */
package app.dispatch;

import java.util.logging.Level;
import java.util.logging.Logger;

// Receives a Float future's outcome for a ScaleController (TaskRunnable kind 0).
public class FloatResultCallback {

    public final ScaleController controller;
    public final Object source;
    public final Object handle;
    public final Object extras;

    public FloatResultCallback(ScaleController controller, Object source, Object handle, Object extras) {
        this.controller = controller;
        this.source = source;
        this.handle = handle;
        this.extras = extras;
    }

    public void onFailure(Throwable t) {
        Logger.getLogger("ScaleController").log(Level.WARNING, "Scale update failed", t);
        controller.busy.set(false);
    }
}
