/*
 * Checks how a kind 5 TaskRunnable resolves a recorded connection failure for a LifecycleHelper,
 * using Robolectric to observe started activities, dialogs and registered receivers. Each case
 * records a failure for client 7, runs the runnable and idles the main looper. The covered
 * outcomes are: a resolution launches GoogleApiActivity, code 2 shows an update dialog, code 18
 * with an open install session waits for the com.google.android.gms package-added broadcast, and
 * other codes are reported straight to the ApiManager.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;
import app.dispatch.TaskRunnable;
import availability.AvailabilityHelper;
import availability.ConnectionFailure;
import com.google.android.gms.common.api.GoogleApiActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionFailureTest {
    private Activity activity;
    private LifecycleHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new LifecycleHelper(new LifecycleFragment(activity), new ApiManager(), new AvailabilityHelper());
        // Tests start from a started helper; the first test turns this off to show the unstarted
        // path.
        helper.started = true;
    }

    private FailureRecord resolve(int code, PendingIntent resolution) {
        FailureRecord record = new FailureRecord(new ConnectionFailure(code, resolution), 7);
        helper.failureRef.set(record);
        new TaskRunnable(record, 5, helper).run();
        // Idling the main looper ensures that anything the runnable posted there has run before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return record;
    }

    private boolean receiverRegistered() {
        // Looks for a PackageAddedReceiver among the application's registered receivers; the code
        // 18 path registers one while it waits.
        return shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof PackageAddedReceiver);
    }

    @Test
    public void resolutionStartsGoogleApiActivityOnlyWhenStarted() {
        PendingIntent pending = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        helper.started = false;
        // When the helper is not started, nothing is launched even though a resolution is
        // available.
        resolve(4, pending);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        helper.started = true;
        resolve(4, pending);
        // When started, the launch uses request code 1 and carries the same PendingIntent, client
        // id 7 from the record and notify_manager set to false.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleApiActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertSame(pending, started.intent.getParcelableExtra("pending_intent"));
        assertEquals(7, started.intent.getIntExtra("failing_client_id", 0));
        assertFalse(started.intent.getBooleanExtra("notify_manager", true));
    }

    @Test
    public void resolvableCodeShowsErrorDialogWhoseCancelReportsTheFailure() {
        FailureRecord record = resolve(2, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This app won't run unless you update Google Play services.",
                shadowOf(dialog).getMessage().toString());
        // The positive button opens the market details page for com.google.android.gms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("market://details?id=com.google.android.gms"), store.getData());

        // Cancelling the dialog instead reports the failure to the ApiManager under client 7 and
        // clears the helper's pending failure.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(record.failure, helper.apiManager.failures.get(7));
        assertNull(helper.failureRef.get());
    }

    @Test
    public void updatingDialogWaitsForPackageAddedUnlessNoUpdateRuns() throws Exception {
        // An open install session for com.google.android.gms is what makes code 18 show the
        // waiting dialog. The failure pre-seeded for client 3 shows that resolution clears every
        // recorded failure, not just client 7's.
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName("com.google.android.gms");
        int session = installer.createSession(params);
        helper.apiManager.failures.put(3, new ConnectionFailure(18, null));

        resolve(18, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(receiverRegistered());
        // A package-added broadcast for a different package leaves the dialog showing.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // Only the com.google.android.gms broadcast ends the wait: the dialog closes, the receiver
        // is unregistered and all failures are cleared.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.google.android.gms")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(receiverRegistered());
        assertNull(helper.failureRef.get());
        assertTrue(helper.apiManager.failures.isEmpty());

        // With no install session open, code 18 resolves at once: no dialog stays up and no
        // receiver is registered, yet the failures are cleared just the same.
        installer.abandonSession(session);
        helper.apiManager.failures.put(3, new ConnectionFailure(18, null));
        resolve(18, null);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertFalse(receiverRegistered());
        assertNull(helper.failureRef.get());
        assertTrue(helper.apiManager.failures.isEmpty());
    }

    @Test
    public void otherCodeReportsTheFailureForItsClient() {
        // Code 8 neither shows a dialog nor launches anything; the failure lands in the ApiManager
        // under client 7.
        FailureRecord record = resolve(8, null);
        assertNull(helper.failureRef.get());
        assertSame(record.failure, helper.apiManager.failures.get(7));
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
