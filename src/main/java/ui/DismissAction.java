/*
 * Clears the helper's recorded failure, tells the ApiManager's handler that failures are resolved,
 * then closes the dialog if it is still showing.
 */
package ui;

import android.app.AlertDialog;
import android.os.Handler;
import api.ApiManager;
import api.LifecycleHelper;
import app.dispatch.TaskRunnable;

// Ends the "updating" dialog of a kind 5 runnable once Play services is back.
public class DismissAction implements Runnable {
    private final TaskRunnable runnable;
    private final AlertDialog dialog;

    public DismissAction(TaskRunnable runnable, AlertDialog dialog, int unused, boolean unusedFlag) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The payload must be the LifecycleHelper; any other payload fails the cast.
        LifecycleHelper helper = (LifecycleHelper) runnable.payload;
        helper.failureRef.set(null);
        Handler handler = helper.apiManager.handler;
        handler.sendMessage(handler.obtainMessage(ApiManager.FAILURES_RESOLVED));
        // The check lets run be called after the dialog was already dismissed or cancelled without
        // dismissing it again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
