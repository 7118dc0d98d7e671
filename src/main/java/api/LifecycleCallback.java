/*
 * Base for callbacks bound to a LifecycleFragment; getActivity reads the Activity that the
 * fragment wraps.
 */
package api;

import android.app.Activity;

public class LifecycleCallback {
    public final LifecycleFragment fragment;

    public LifecycleCallback(LifecycleFragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        return fragment.activity;
    }
}
