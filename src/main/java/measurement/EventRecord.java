/*
 * Holder with final fields for an event's name, parameter bundle, origin and time, built by
 * MeasurementUtils.createEvent after its name checks.
 */
package measurement;

import android.os.Bundle;

/** An event to log: name, parameters, origin and time. */
public final class EventRecord {

    public final String name;
    public final Bundle params;
    public final String origin;
    public final long time;

    public EventRecord(String name, Bundle params, String origin, long time) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.time = time;
    }
}
