/*
 * Wraps the measurement SharedPreferences, which are opened elsewhere into preferences, and offers
 * typed views of their keys: long and string preferences, the consent state, stored job start
 * times and the default event parameters. Every accessor reads the preferences field directly, so
 * the preferences must already be open. TCF data comes from a separate file.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import health.HealthMonitor;
import preferences.StringPreference;

/** The measurement shared preferences; kind 11 opens them. */
public final class MeasurementPrefs extends ScheduledComponent {

    public SharedPreferences preferences;
    public boolean hasBeenOpened;
    public HealthMonitor healthMonitor;
    public final AtomicBoolean initializedFlag = new AtomicBoolean();
    public final LongPreference firstOpenTime = new LongPreference(this, "first_open_time");
    public final StringPreference appInstanceId = new StringPreference(this, "app_instance_id");
    public final StringPreference rolloutState = new StringPreference(this, "rollout_state");
    public final StringPreference pendingDmaConsent = new StringPreference(this, "pending_dma_consent");
    public final BundlePreference storedConfig = new BundlePreference();

    MeasurementPrefs(MeasurementHub hub) {
        super(hub);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    // the default shared preferences, where a consent tool keeps the IAB TCF keys
    public SharedPreferences getTcfPreferences() {
        // For a package named a.b the file is a.b_preferences.
        return hub.context.getSharedPreferences(hub.context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public ConsentState getConsent() {
        // Missing settings decode to an empty map, so every type counts as granted, and a missing
        // source is 100. Stored "1-0" gives AD_STORAGE GRANTED, ANALYTICS_STORAGE UNINITIALIZED
        // and AD_USER_DATA DENIED.
        return new ConsentState(ConsentState.decode(preferences.getString("consent_settings", "")),
                preferences.getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        // apply() updates the value in memory at once and writes it to disk in the background.
        preferences.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    // trigger jobs' last start times, stored as "job_start:<jobId>"
    public SparseArray<Long> getJobStartTimes() {
        SparseArray<Long> times = new SparseArray<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith("job_start:")) {
                // substring(10) drops the ten-character prefix "job_start:", so "job_start:42"
                // gives 42. A non-numeric id throws NumberFormatException, and a value that is not
                // a Long throws ClassCastException.
                times.put(Integer.parseInt(entry.getKey().substring(10)), (Long) entry.getValue());
            }
        }
        return times;
    }

    /** The default event parameters, stored as a JSON object. */
    public final class BundlePreference {

        public Bundle read() {
            String json = preferences.getString("default_event_parameters", null);
            if (json == null) {
                return null;
            }
            Bundle bundle = new Bundle();
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = object.get(key);
                    // Numbers parsed with a fraction arrive as Double and stay doubles, other
                    // numbers become longs, and anything else becomes its string form, so
                    // {"a":1,"b":1.5,"c":true} gives a=1L, b=1.5 and c="true".
                    if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof Number) {
                        bundle.putLong(key, ((Number) value).longValue());
                    } else {
                        bundle.putString(key, value.toString());
                    }
                }
            } catch (JSONException e) {
                // One malformed document discards the whole bundle instead of returning what was
                // read so far.
                return null;
            }
            return bundle;
        }
    }
}
