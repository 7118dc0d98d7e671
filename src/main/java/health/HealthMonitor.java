/*
 * A plain holder of the store, the three preference keys and a window length; all of its fields
 * are mutable.
 */
package health;

import measurement.MeasurementPrefs;

/** Where the health counters live in the measurement preferences. */
public final class HealthMonitor {

    public MeasurementPrefs store;
    public String startKey;
    public String countKey;
    public String valueKey;
    public long maxWindow;
}
