/*
 * Watches the default shared preferences for IAB TCF keys and asks the controller's TCF runner for
 * a run 500 ms later.
 */
package measurement;

import android.content.SharedPreferences;

/** Reloads TCF consent data shortly after an IAB TCF preference changes. */
public final class TcfPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final AnalyticsController controller;

    public TcfPrefListener(AnalyticsController controller) {
        this.controller = controller;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // key is null when the whole file was cleared
        if (key != null && key.startsWith("IABTCF_")) {
            controller.tcfRunner.schedule(500L);
        }
    }
}
