/*
 * Reads measurement settings. Boolean values come from the application's manifest meta-data, and
 * the debug package comes from a system property. Version, flags and service-side mode are fixed
 * values. getBooleanSetting is the base of both the consent defaults and the collection checks.
 */
package measurement;

import android.os.Bundle;

/** Settings from the application's manifest meta-data and system properties. */
public final class MeasurementConfig {

    public final MeasurementHub hub;
    // the package named by "adb shell setprop debug.firebase.analytics.app"
    public final String debugPackage = systemProperty("debug.firebase.analytics.app");

    MeasurementConfig(MeasurementHub hub) {
        this.hub = hub;
    }

    private static String systemProperty(String key) {
        try {
            // Any reflective failure yields an empty string, which isDebugApp treats as no debug
            // package.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public Bundle getMetadataBundle() {
        return hub.context.getApplicationInfo().metaData;
    }

    public long getVersion() {
        return 130000L;
    }

    public boolean isFlagEnabled(String appId, Flags.Flag<Boolean> flag) {
        // No override is passed, so this always returns the flag's default, and appId is not
        // consulted.
        return flag.get(null);
    }

    // the boolean marks the newer consent types; the manifest is read the same way for all
    public ConsentValue getConsentDefault(String key, boolean newerType) {
        Boolean value = getBooleanSetting(key);
        return value == null ? ConsentValue.UNINITIALIZED : value ? ConsentValue.GRANTED : ConsentValue.DENIED;
    }

    public Boolean getBooleanSetting(String key) {
        Bundle metadata = getMetadataBundle();
        // containsKey keeps an absent key, which gives null, apart from an explicit false.
        return metadata != null && metadata.containsKey(key) ? metadata.getBoolean(key) : null;
    }

    public boolean isServiceSide() {
        return false;
    }

    public boolean hasDeferredCollectionOverride() {
        // True when either key is present, whatever its value.
        return getBooleanSetting("firebase_analytics_collection_enabled") != null
                || getBooleanSetting("firebase_analytics_collection_deactivated") != null;
    }
}
