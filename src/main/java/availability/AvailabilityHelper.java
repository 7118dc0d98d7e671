/*
 * getResolutionIntent maps an error code to an Intent. showErrorDialog builds an AlertDialog with
 * that code's message and a button that starts the Intent through the fragment with request code
 * 2. The cancel listener it is given is attached before the dialog is shown.
 */
package availability;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import api.LifecycleFragment;
import checks.ErrorMessages;

// Finds the user action that resolves a Play services error code and shows it as a dialog.
public class AvailabilityHelper {
    public static final String SERVICES_PACKAGE = "com.google.android.gms";

    // 1 (missing) and 2 (update required): the store page; 3 (disabled): the app's settings.
    public Intent getResolutionIntent(int errorCode, Context context, String tag) {
        switch (errorCode) {
            case 1:
            case 2:
                // Codes 1 and 2 share one store URI for the services package.
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICES_PACKAGE));
            case 3:
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", SERVICES_PACKAGE, null));
            default:
                // Other codes get no Intent; for example, 18 has a message in ErrorMessages but no
                // Intent here.
                return null;
        }
    }

    public void showErrorDialog(Activity activity, LifecycleFragment fragment, int errorCode,
            DialogInterface.OnCancelListener listener) {
        // Resolved before the dialog is built so the click lambda captures a fixed Intent;
        // getResolutionIntent does not read the context or tag arguments.
        Intent resolution = getResolutionIntent(errorCode, activity, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(ErrorMessages.getErrorMessage(activity, errorCode))
                .setPositiveButton(errorCode == 1 ? "Install" : errorCode == 3 ? "Enable" : "Update",
                        (d, which) -> fragment.startActivityForResult(resolution, 2))
                .create();
        showDialog(activity, dialog, "GooglePlayServicesErrorDialog", listener);
    }

    /**
     * tag is not read; the listener is set before show, so a cancel right after showing still
     * reaches it.
     */
    public static void showDialog(Activity activity, AlertDialog dialog, String tag,
            DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        dialog.show();
    }
}
