/*
 * Only the resume and pause callbacks change state; the others are empty. A resume always replaces
 * resumed, but a pause clears it only for the same activity, so a late pause of A after B has
 * resumed leaves B in place.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Keeps the activity that is currently resumed, or null.
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public Activity resumed;

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
