// Stand-in for Play services' GoogleApiActivity: the activity that launches a failure's resolution.
package com.google.android.gms.common.api;

import android.app.Activity;

/**
 * Empty here, so it launches nothing, unlike Play services' activity.
 */
public class GoogleApiActivity extends Activity {
}
