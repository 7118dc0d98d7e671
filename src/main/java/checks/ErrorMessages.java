/*
 * Maps a Play services error code to fixed English text; the Context argument is not read.
 */
package checks;

import android.content.Context;

public final class ErrorMessages {
    private ErrorMessages() {
    }

    // The text shown for a Play services error code.
    public static String getErrorMessage(Context context, int errorCode) {
        switch (errorCode) {
            case 1:
                return "This app won't run without Google Play services, which are missing from your device.";
            case 2:
                return "This app won't run unless you update Google Play services.";
            case 3:
                return "This app won't run unless you enable Google Play services.";
            case 18:
                return "Google Play services is updating.";
            default:
                // Unlisted codes, for example 7, get this generic text with the number included.
                return "Google Play services has a problem (error " + errorCode + ").";
        }
    }
}
