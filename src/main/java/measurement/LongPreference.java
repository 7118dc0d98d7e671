/*
 * Reads and writes one long key of the measurement preferences, which must already be open.
 */
package measurement;

/** A long in the measurement preferences, 0 when missing. */
public final class LongPreference {

    private final MeasurementPrefs prefs;
    private final String key;

    public LongPreference(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public long get() {
        return prefs.getPreferences().getLong(key, 0L);
    }

    public void set(long value) {
        // apply() updates the value in memory at once and writes it to disk in the background.
        prefs.getPreferences().edit().putLong(key, value).apply();
    }
}
