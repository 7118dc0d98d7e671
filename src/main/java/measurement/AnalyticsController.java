/*
 * Holds measurement consent and collection state and reads and writes the hub's preferences.
 * setConsent stores a consent only when its source may replace the stored one, and loadTcfData
 * feeds it the TCF purpose-1 choice with source 20. setMeasurementEnabled can persist the flag and
 * then turns collection on or off. Pending triggers wait in a concurrent queue, and
 * processTriggers drains them into job_start timestamps.
 */
package measurement;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

/** Consent, collection state and the trigger and TCF jobs of measurement. */
public final class AnalyticsController extends ScheduledComponent {

    public DelayedRunner triggerRunner;
    public DelayedRunner tcfRunner;
    public TcfPrefListener tcfListener;
    public final ConsentSync consentSync;
    /**
     * Starts out holding null.
     */
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
    public ConsentState consent;
    public DmaConsent dmaConsent;
    public boolean collecting;
    private final Queue<PendingTrigger> pendingTriggers = new ConcurrentLinkedQueue<>();

    AnalyticsController(MeasurementHub hub) {
        super(hub);
        consentSync = new ConsentSync(hub);
    }

    // measurement must have started (kind 11 done)
    public void checkActive() {
        if (!hub.ready) {
            throw new IllegalStateException("Measurement not started");
        }
    }

    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        if (persist) {
            SharedPreferences.Editor editor = hub.prefs.getPreferences().edit();
            // A null enabled removes the stored key instead of storing a value.
            if (enabled == null) {
                editor.remove("measurement_enabled");
            } else {
                editor.putBoolean("measurement_enabled", enabled);
            }
            editor.apply();
        }
        // null counts as not disabled, so the outcome then rests on hub.isMeasurementEnabled; for
        // example, null with the hub enabled starts collection.
        if (!Boolean.FALSE.equals(enabled) && hub.isMeasurementEnabled()) {
            startCollection();
        } else {
            // Disabling only clears the flag; the preference was already written above when
            // persist is set.
            collecting = false;
        }
    }

    // stores the state when its source may override the stored one; applyNow also makes it current
    public void setConsent(ConsentState state, boolean applyNow) {
        SharedPreferences preferences = hub.prefs.getPreferences();
        // 100 is used when no source is stored; ConsentState.canOverride decides whether the new
        // source may replace the stored one.
        if (!ConsentState.canOverride(state.source, preferences.getInt("consent_source", 100))) {
            return;
        }
        // Both keys go through one editor, so they are applied together.
        preferences.edit().putString("consent_settings", ConsentState.encode(state.consents))
                .putInt("consent_source", state.source).apply();
        if (applyNow) {
            applyConsent(state);
        }
    }

    public void applyConsent(ConsentState state) {
        consent = state;
    }

    public void setDmaConsent(DmaConsent consent, boolean persist) {
        // The in-memory value changes even when persist is false.
        dmaConsent = consent;
        if (persist) {
            hub.prefs.getPreferences().edit().putString("dma_consent_settings", consent.encode()).apply();
        }
    }

    // when GDPR applies, TCF purpose 1 grants or denies ad and analytics storage (source 20)
    public void loadTcfData() {
        SharedPreferences tcf = hub.prefs.getTcfPreferences();
        String purposes = tcf.getString("IABTCF_PurposeConsents", "");
        // Returns unless gdprApplies is exactly 1 and the purpose string is non-empty; charAt(0)
        // below relies on that check.
        if (tcf.getInt("IABTCF_gdprApplies", 0) != 1 || TextUtils.isEmpty(purposes)) {
            return;
        }
        // Only the first character is read: "1" grants both types, and anything else, such as "0",
        // denies them.
        ConsentValue value = purposes.charAt(0) == '1' ? ConsentValue.GRANTED : ConsentValue.DENIED;
        Map<ConsentType, ConsentValue> consents = new EnumMap<>(ConsentType.class);
        consents.put(ConsentType.AD_STORAGE, value);
        consents.put(ConsentType.ANALYTICS_STORAGE, value);
        // applyNow is true, so an accepted TCF consent also becomes current right away.
        setConsent(new ConsentState(consents, 20), true);
    }

    public void startCollection() {
        collecting = true;
    }

    public Queue<PendingTrigger> getPendingTriggers() {
        // Returns the live queue, not a copy, so callers add triggers straight into it.
        return pendingTriggers;
    }

    // takes each queued trigger and records when its job started
    public void processTriggers() {
        SharedPreferences.Editor editor = hub.prefs.getPreferences().edit();
        // poll removes each item, so a trigger added concurrently is either taken now or left for
        // the next call.
        for (PendingTrigger trigger; (trigger = pendingTriggers.poll()) != null; ) {
            // The key is per job id; a repeated id is overwritten with the later time.
            editor.putLong("job_start:" + trigger.jobId, hub.clock.millis());
        }
        // With an empty queue this applies an editor that holds no changes.
        editor.apply();
    }
}
