/*
 * Reads and writes one string key in the measurement preferences, fetching the preferences again
 * on every call.
 */
package preferences;

import measurement.MeasurementPrefs;

/** A string in the measurement preferences; null removes it. */
public final class StringPreference {

    private final MeasurementPrefs prefs;
    private final String key;

    public StringPreference(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String get() {
        return prefs.getPreferences().getString(key, null);
    }

    public void set(String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get that follows already sees the new value.
        prefs.getPreferences().edit().putString(key, value).apply();
    }
}
