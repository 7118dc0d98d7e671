/*
 * Asks the package manager whether the app is running as an instant app.
 */
package platform;

import android.content.Context;

public final class InstantAppCheck {

    private InstantAppCheck() {
    }

    public static boolean isInstantApp(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
