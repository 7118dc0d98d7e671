/*
 * Turns two measurement broadcasts into work. Trigger availability queues trigger processing on
 * the hub's worker thread, while batch availability schedules an upload job right away with the
 * flagged delay. Any other action is ignored.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import measurement.Flags;
import measurement.MeasurementHub;

/** Receives the measurement service's broadcasts for a started hub. */
public final class AppReceiver extends BroadcastReceiver {

    private final MeasurementHub hub;

    public AppReceiver(MeasurementHub hub) {
        this.hub = hub;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE".equals(action)) {
            hub.worker.runOnWorker(hub.controller::processTriggers);
        } else if ("com.google.android.gms.measurement.BATCHES_AVAILABLE".equals(action)) {
            hub.uploadScheduler.scheduleUpload(Flags.uploadJobDelay.get(null));
        }
    }
}
