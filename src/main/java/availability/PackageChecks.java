/*
 * Scans the PackageInstaller's session list for a session whose app package is Play services. It
 * returns true at the first match and false when no session matches, including when the list is
 * empty.
 */
package availability;

import android.content.Context;
import android.content.pm.PackageInstaller;

public final class PackageChecks {
    private PackageChecks() {
    }

    // True while an install session for Play services is open.
    public static boolean isUpdating(Context context) {
        for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (AvailabilityHelper.SERVICES_PACKAGE.equals(session.getAppPackageName())) {
                return true;
            }
        }
        return false;
    }
}
