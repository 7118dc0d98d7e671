/*
 * Every method synchronizes on the single instance, so app records are created, and properties
 * stored or removed, one thread at a time.
 */
package measurement;

import java.util.HashMap;
import java.util.Map;

/** The in-process measurement engine (one per process): keeps a record per app id in memory. */
public final class MeasurementEngine {

    public static final MeasurementEngine INSTANCE = new MeasurementEngine();

    // Created by ensureReady().
    private Map<String, AppRecord> records;

    private MeasurementEngine() {
    }

    public synchronized void ensureReady() {
        if (records == null) {
            records = new HashMap<>();
        }
    }

    /** The record for appId, or null when the engine does not know the app. */
    public synchronized AppRecord getAppRecord(String appId) {
        // records stays null until ensureReady or registerApp has run, so calling this first
        // throws NullPointerException.
        return records.get(appId);
    }

    /** Makes the engine know appId (a connecting client's app). */
    public synchronized void registerApp(String appId) {
        ensureReady();
        // Registering an app that is already known keeps its existing record.
        records.computeIfAbsent(appId, AppRecord::new);
    }

    public synchronized void storeConditionalProperty(ConditionalProperty property, AppRecord record) {
        // Properties are keyed by name, so storing one with the same name replaces the earlier
        // one.
        record.conditionalProperties.put(property.property.name, property);
    }

    public synchronized void removeConditionalProperty(ConditionalProperty property, AppRecord record) {
        record.conditionalProperties.remove(property.property.name);
    }
}
