/*
 * Forwards startActivityForResult to the wrapped Activity, so the result comes back to that
 * Activity under the same request code.
 */
package api;

import android.app.Activity;
import android.content.Intent;

// Wraps the Activity a lifecycle callback lives on.
public class LifecycleFragment {
    public final Activity activity;

    public LifecycleFragment(Activity activity) {
        this.activity = activity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
