/*
 * Ignores broadcasts whose data URI names another package. For Play services it runs the
 * DismissAction, then unregisters itself from the stored context under its own lock.
 */
package api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import availability.AvailabilityHelper;
import ui.DismissAction;

// Waits for Play services to be (re)installed, then runs its action and unregisters itself once.
public class PackageAddedReceiver extends BroadcastReceiver {
    // the context it is registered on; null once unregistered
    public Context context;
    private final DismissAction action;

    public PackageAddedReceiver(DismissAction action) {
        this.action = action;
    }

    @Override
    public void onReceive(Context received, Intent intent) {
        // For a package:NAME data URI, the scheme-specific part is NAME.
        Uri data = intent.getData();
        if (data == null || !AvailabilityHelper.SERVICES_PACKAGE.equals(data.getSchemeSpecificPart())) {
            return;
        }
        action.run();
        // Unregistering a receiver twice throws, so the null reset under the lock lets only the
        // first matching broadcast unregister; the action itself runs outside the lock.
        synchronized (this) {
            if (context != null) {
                context.unregisterReceiver(this);
            }
            context = null;
        }
    }
}
