/*
 * Starts a MeasurementHub through kind 11 against a Robolectric application and checks what a
 * start leaves in the preferences file, the database and the system services. The cases cover a
 * normal start, a second start with a different app id, manifest consent versus TCF preferences,
 * and a start without network permissions. Preferences written by one start stay visible to a
 * later start in the same test, which the app id change case depends on.
 */
package measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.dispatch.TaskRunnable;
import receiver.AppReceiver;
import support.InitParams;

@RunWith(RobolectricTestRunner.class)
public class HubInitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The measurement preferences file that the hub writes; reading it directly checks what was
     * persisted.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);

    // runs kind 11 on the hub's worker, as a caller does, and rethrows what it threw
    private static MeasurementHub init(MeasurementHub hub) throws Throwable {
        // Wrapping the runnable in a FutureTask lets the test wait for it and see any exception it
        // threw.
        FutureTask<Void> task = new FutureTask<>(new TaskRunnable(new InitParams(null, "app"), hub), null);
        hub.worker.runOnWorker(task);
        try {
            // The 10 second bound makes a stuck worker fail the test instead of hanging it.
            task.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwrapping the exception gives the test the original one, so assertThrows can match
            // its type and message.
            throw e.getCause();
        }
        return hub;
    }

    private MeasurementHub start(String appId) throws Throwable {
        // Without both permissions kind 11 stops short, as the last test shows.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        MeasurementHub hub = new MeasurementHub(app);
        hub.appIdOverride = appId;
        return init(hub);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void initializesMeasurementOnce() throws Throwable {
        MeasurementHub hub = start("1:1:android:a");

        assertEquals("1:1:android:a", prefs.getString("gmp_app_id", null));
        assertTrue(prefs.getBoolean("has_been_opened", false));
        // A first start records the hub's own startTime as the first open time.
        assertEquals(hub.startTime, prefs.getLong("first_open_time", 0));
        assertFalse(logged("Not all components initialized"));
        assertTrue(hub.ready && hub.prefs.initializedFlag.get() && hub.controller.collecting);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof AppReceiver));
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        // Running kind 11 a second time on the same hub throws, so a hub is initialized only once.
        assertEquals("Can't initialize twice", assertThrows(IllegalStateException.class, () -> init(hub)).getMessage());
    }

    @Test
    public void appIdChangeWipesAllButMeasurementEnabled() throws Throwable {
        start("1:1:android:a");
        // Setting measurement_enabled to false, adding an extra key and creating the database give
        // the app id change one value to keep and others to wipe.
        prefs.edit().putBoolean("measurement_enabled", false).putString("rollout_state", "r").commit();
        app.openOrCreateDatabase(StorageComponent.DATABASE, 0, null).close();

        MeasurementHub hub = start("1:1:android:b");

        assertTrue(logged("Rechecking which service to use due to a GMP App Id change"));
        assertEquals("1:1:android:b", prefs.getString("gmp_app_id", null));
        assertFalse(prefs.getBoolean("measurement_enabled", true));
        assertFalse(prefs.contains("rollout_state"));
        // The change deletes the database file and every preference except measurement_enabled,
        // and the new start writes a fresh first_open_time.
        assertFalse(app.getDatabasePath(StorageComponent.DATABASE).exists());
        assertEquals(hub.startTime, prefs.getLong("first_open_time", 0));
        // The measurement_enabled value of false carries over from before, and collection stays
        // off.
        assertFalse(hub.controller.collecting);
    }

    @Test
    public void manifestConsentOutranksTcfAndTcfAppliesWithoutIt() throws Throwable {
        Bundle metadata = new Bundle();
        // Manifest defaults that deny analytics storage and grant ad user data.
        metadata.putBoolean("google_analytics_default_allow_analytics_storage", false);
        metadata.putBoolean("google_analytics_default_allow_ad_user_data", true);
        app.getApplicationInfo().metaData = metadata;
        SharedPreferences tcf = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        // TCF values written to the app's default preferences file, which the manifest settings
        // must outrank.
        tcf.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1").commit();

        MeasurementHub hub = start("1:1:android:a");

        // The manifest wins, so -10 is recorded as the consent source and analytics storage stays
        // denied.
        assertEquals(-10, prefs.getInt("consent_source", 100));
        assertFalse(hub.prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE));
        assertEquals(ConsentValue.GRANTED, DmaConsent.fromString(prefs.getString("dma_consent_settings", null)).consents.get(ConsentType.AD_USER_DATA));
        assertEquals(8, hub.getMeasurementState());
        assertFalse(hub.controller.collecting);

        app.getApplicationInfo().metaData = null;
        // Second round: no manifest metadata, a cleared preferences file and purpose consents set
        // to "0", so TCF alone records source 20 and measurement is off.
        prefs.edit().clear().commit();
        tcf.edit().putString("IABTCF_PurposeConsents", "0").commit();
        hub = start("1:1:android:a");

        assertEquals(20, prefs.getInt("consent_source", 100));
        assertFalse(hub.isMeasurementEnabled());
    }

    @Test
    public void withoutPermissionsUploadingIsNotPossible() throws Throwable {
        // This hub is built without granting INTERNET or ACCESS_NETWORK_STATE. Init still
        // completes and sets the flag, but it logs that uploading is impossible and never stores
        // the app id.
        MeasurementHub hub = new MeasurementHub(app);
        hub.appIdOverride = "1:1:android:a";
        init(hub);

        assertTrue(logged("App is missing INTERNET permission"));
        assertTrue(logged("Uploading is not possible. App measurement disabled"));
        assertFalse(prefs.contains("gmp_app_id"));
        assertTrue(hub.prefs.initializedFlag.get());
    }
}
