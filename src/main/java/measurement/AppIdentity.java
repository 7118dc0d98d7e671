/*
 * Mostly public mutable fields that describe the app, plus fixed values: sdkVersion is a constant,
 * and origin and dynamiteVersion are set once at construction. refreshEventParams only counts its
 * calls. The getters return the current googleAppId and packageName, which are null until
 * assigned.
 */
package measurement;

import java.util.List;

/** What identifies the app to measurement; kind 11 fills it in. */
public final class AppIdentity extends ScheduledComponent {

    public final String origin;
    public final long sdkVersion = 130000L;
    public final long dynamiteVersion;
    public String packageName;
    public String installerPackageName;
    public String versionName;
    public int versionCode;
    public String appName;
    public long appTimestamp;
    public String googleAppId;
    public List<String> safelistedEvents;
    public int instantAppFlag;
    public String deletedEventParams;
    // how often the event parameters were refreshed after deletedEventParams changed
    public int eventParamsRefreshes;

    public AppIdentity(MeasurementHub hub, String origin, long dynamiteVersion) {
        super(hub);
        this.origin = origin;
        this.dynamiteVersion = dynamiteVersion;
    }

    public void refreshEventParams() {
        eventParamsRefreshes++;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getAppPackage() {
        return packageName;
    }
}
