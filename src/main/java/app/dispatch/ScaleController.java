/*
 * update copies currentValue into publishedValue, and apply records the last value for each source
 * in applied. The notify, handle and extras arguments are not read.
 */
package app.dispatch;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

// Holds a scale value set from future results (TaskRunnable kind 0).
public class ScaleController {

    public final Object lock = new Object();
    public float currentValue = 1.0F;
    public final AtomicBoolean busy = new AtomicBoolean();
    // currentValue as of the last update
    public float publishedValue = 1.0F;
    // the last value applied for each source
    public final Map<Object, Float> applied = new HashMap<>();

    public void update(boolean notify) {
        publishedValue = currentValue;
    }

    public void apply(Object source, Object handle, Float value, Object extras) {
        // HashMap is not thread-safe, so writes go through the map's own monitor.
        synchronized (applied) {
            applied.put(source, value);
        }
    }
}
