/*
 * Holds at most one pending FailureRecord in an atomic reference. Used as an error dialog's cancel
 * listener, onCancel takes that record and hands its failure and client id to ApiManager.
 */
package api;

import android.content.DialogInterface;
import availability.AvailabilityHelper;
import java.util.concurrent.atomic.AtomicReference;

// Resolves connection failures on its Activity; a cancelled error dialog reports the stored failure.
public class LifecycleHelper extends LifecycleCallback implements DialogInterface.OnCancelListener {
    public boolean started;
    public final AvailabilityHelper availability;
    public final AtomicReference<FailureRecord> failureRef = new AtomicReference<>();
    public final ApiManager apiManager;

    public LifecycleHelper(LifecycleFragment fragment, ApiManager apiManager, AvailabilityHelper availability) {
        super(fragment);
        this.apiManager = apiManager;
        this.availability = availability;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // getAndSet clears the record in the same step, so two cancels report it only once, and
        // null means nothing is pending.
        FailureRecord record = failureRef.getAndSet(null);
        if (record != null) {
            apiManager.reportFailure(record.failure, record.clientId);
        }
    }
}
