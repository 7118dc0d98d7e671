/*
 * Finds the google app id for a context, from an override or from a string resource.
 */
package measurement;

import android.content.Context;
import android.text.TextUtils;

public final class GoogleAppIdResolver {

    private GoogleAppIdResolver() {
    }

    // the override, else the app's string resource google_app_id, else null
    public static String resolve(Context context, String override) {
        // An empty override counts as missing.
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        // getIdentifier returns 0 when the app has no such resource.
        return id == 0 ? null : context.getString(id);
    }
}
