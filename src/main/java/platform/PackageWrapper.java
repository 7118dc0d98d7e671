/*
 * Wraps a context so callers can ask package questions about their own app. of builds a fresh
 * wrapper on every call, and the instant-app question is passed to InstantAppCheck.
 */
package platform;

import android.content.Context;

/** Package queries about the calling app. */
public final class PackageWrapper {

    private final Context context;

    private PackageWrapper(Context context) {
        this.context = context;
    }

    public static PackageWrapper of(Context context) {
        return new PackageWrapper(context);
    }

    public boolean isCallerInstantApp() {
        return InstantAppCheck.isInstantApp(context);
    }
}
