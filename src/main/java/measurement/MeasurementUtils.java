/*
 * Helper component for event names, permissions, the debug package, trigger URI support, and
 * whether the app's receiver and job service are enabled. createEvent relies on isValidEventName,
 * which logs the first problem it finds through the error channel.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicLong;

import receiver.AppReceiver;

public final class MeasurementUtils extends ScheduledComponent {

    public final AtomicLong randomId = new AtomicLong();

    MeasurementUtils(MeasurementHub hub) {
        super(hub);
    }

    public boolean isValidEventName(String kind, String name) {
        // The checks run in order and report only the first failure: null, then a first character
        // outside A-Z or a-z (an empty name also fails here), then any character other than
        // letters, digits and underscore, then a length over 40. "1st" fails the second check and
        // "first open" fails the third.
        String problem = name == null ? "is required"
                : !name.matches("[A-Za-z].*") ? "must start with a letter"
                : !name.matches("\\w*") ? "must consist of letters, digits or _ (underscores)"
                : name.length() > 40 ? "is longer than 40 characters" : null;
        if (problem != null) {
            // The message reads, for example, "Name must start with a letter. Type, name: event,
            // 1st".
            hub.logger.error.logValues(kind, name, "Name " + problem + ". Type, name");
        }
        return problem == null;
    }

    // null without a name; an invalid name throws when checkName is set
    public EventRecord createEvent(String name, Bundle params, String origin, long time, boolean checkName) {
        // Null or empty names return before validation, so they are never logged.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (checkName && !isValidEventName("event", name)) {
            throw new IllegalArgumentException("Invalid event name: " + name);
        }
        return new EventRecord(name, params, origin, time);
    }

    public boolean isDebugApp(String packageName, String debugPackage) {
        return !TextUtils.isEmpty(debugPackage) && debugPackage.equals(packageName);
    }

    public int getTriggerUriSupport() {
        // 1 on API level 33 or later, otherwise 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? 1 : 0;
    }

    public boolean hasPermission(String name) {
        return hub.context.checkCallingOrSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        try {
            // NameNotFoundException, thrown when the component is not declared for this package,
            // counts as not enabled.
            return context.getPackageManager().getReceiverInfo(new ComponentName(context, AppReceiver.class), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceEnabled(Context context) {
        try {
            return context.getPackageManager().getServiceInfo(new ComponentName(context, MeasurementJobService.class), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
