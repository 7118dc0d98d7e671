/*
 * Drives individual TaskRunnable kinds and measurement components against a hub started through
 * kind 11, then checks their effects on preferences, the shared MeasurementEngine, the scheduler
 * and the job service. The main looper is advanced by hand to release delayed work, and onWorker
 * then waits until everything that work queued on the worker has finished. Each test uses its own
 * app id, which keeps its records in the shared MeasurementEngine.INSTANCE apart from other
 * tests'.
 */
package measurement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.*;

import app.dispatch.TaskRunnable;
import availability.ConnectionFailure;
import support.InitParams;

@RunWith(RobolectricTestRunner.class)
public class MeasurementJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // a hub that kind 11 initialized, with the permissions an install grants
    private MeasurementHub start(String appId) throws Throwable {
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        MeasurementHub hub = new MeasurementHub(app);
        hub.appIdOverride = appId;
        onWorker(hub, new TaskRunnable(new InitParams(null, "app"), hub));
        return hub;
    }

    // runs r on the hub's worker after all queued there, then waits for what r queued; rethrows
    private static void onWorker(MeasurementHub hub, Runnable r) throws Throwable {
        // The empty second runnable queues behind anything r added to the single worker thread, so
        // once it completes, that work has finished too.
        for (Runnable each : new Runnable[] {r, () -> { }}) {
            FutureTask<Void> task = new FutureTask<>(each, null);
            hub.worker.runOnWorker(task);
            try {
                task.get(10, TimeUnit.SECONDS);
            } catch (ExecutionException e) {
                throw e.getCause();
            }
        }
    }

    /**
     * Builds a conditional property for appId with the given name and value; a null value makes
     * PropertyTask remove the property.
     */
    private static ConditionalProperty property(String appId, String name, Object value) {
        return new ConditionalProperty(appId, "app", new PropertyValue(1L, value, name, "app"), 1L, true, null, null, 0L, null, 0L, null);
    }

    private static void idleMain(long ms) {
        // Advances the main looper's clock by ms and runs whatever has come due, which is how
        // DelayedTask delays elapse here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void delayedTaskExecutesOnceOnWorkerAfterDelay() throws Throwable {
        MeasurementHub hub = start("1:1:android:k10");
        List<String> runs = new CopyOnWriteArrayList<>();
        DelayedTask task = new DelayedTask(hub.controller) {
            @Override
            public void execute() {
                runs.add(Thread.currentThread().getName());
            }
        };
        // At 999 ms nothing has run. The last millisecond brings the task due, and it then runs
        // once on the thread named "Measurement Worker".
        task.schedule(1000L);
        idleMain(999L);
        onWorker(hub, () -> { });
        assertTrue(runs.isEmpty());
        idleMain(1L);
        onWorker(hub, () -> { });
        assertEquals(List.of("Measurement Worker"), runs);

        task.schedule(0L);
        // Clearing scheduledTime before the looper runs keeps the zero-delay run from executing,
        // so the count stays at 1.
        task.scheduledTime = 0L;
        idleMain(0L);
        onWorker(hub, () -> { });
        assertEquals(1, runs.size());

        // the TCF runner (DelayedRunner kind 2) runs only after an IABTCF_ key changes
        SharedPreferences tcf = hub.prefs.getTcfPreferences();
        tcf.edit().putString("other", "x").commit();
        // A key without the IABTCF_ prefix leaves the TCF runner unscheduled.
        assertEquals(0L, hub.controller.tcfRunner.scheduledTime);

        tcf.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "0").commit();
        // Changing IABTCF_ keys schedules the runner; 500 ms of looper time plus a worker flush
        // are enough for it to store consent source 20.
        idleMain(500L);
        onWorker(hub, () -> { });
        assertEquals(20, hub.prefs.getPreferences().getInt("consent_source", 100));
    }

    @Test
    public void propertyWithValueStoredAndNullValueRemoved() {
        // Runs without a hub: PropertyTask goes straight to the shared engine.
        MeasurementEngine engine = MeasurementEngine.INSTANCE;
        engine.registerApp("1:1:android:k12");
        new TaskRunnable(new PropertyTask(engine), property("1:1:android:k12", "level", 5L)).run();
        new TaskRunnable(new PropertyTask(engine), property("1:1:android:k12", "team", "red")).run();
        new TaskRunnable(new PropertyTask(engine), property("1:1:android:k12", "level", null)).run();
        // An unregistered app id is ignored rather than given a new record.
        new TaskRunnable(new PropertyTask(engine), property("1:1:android:none", "level", 5L)).run();

        // Of the three writes for k12, level was added and then removed by its null value, leaving
        // only team.
        assertEquals(Set.of("team"), engine.getAppRecord("1:1:android:k12").conditionalProperties.keySet());
        assertNull(engine.getAppRecord("1:1:android:none"));
    }

    @Test
    public void clearReachesEngineUnlessInvalidOrDisabled() throws Throwable {
        String appId = "1:1:android:k13";
        MeasurementHub hub = start(appId);
        AppRecord record = MeasurementEngine.INSTANCE.getAppRecord(appId);
        record.conditionalProperties.put("level", property(appId, "level", 5L));
        Bundle clear = new Bundle();
        clear.putString("app_id", appId);
        clear.putString("name", "level");
        // With expired_event_name set to "1bad" the clear does not reach the engine, and level
        // survives.
        clear.putString("expired_event_name", "1bad");
        onWorker(hub, new TaskRunnable(hub.controller, clear));
        assertTrue(record.conditionalProperties.containsKey("level"));

        clear.putString("expired_event_name", "level_expired");
        onWorker(hub, new TaskRunnable(hub.controller, clear));
        assertTrue(record.conditionalProperties.isEmpty());

        clear.putString("name", "");
        // An empty name throws IllegalArgumentException on the worker, which onWorker rethrows
        // here.
        assertThrows(IllegalArgumentException.class, () -> onWorker(hub, new TaskRunnable(hub.controller, clear)));

        // Makes the FA tag loggable at verbose level so the message checked below is recorded.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        record.conditionalProperties.put("level", property(appId, "level", 5L));
        // With measurement disabled, the clear is skipped and the skip is logged instead.
        hub.prefs.getPreferences().edit().putBoolean("measurement_enabled", false).commit();
        clear.putString("name", "level");
        onWorker(hub, new TaskRunnable(hub.controller, clear));
        assertTrue(record.conditionalProperties.containsKey("level"));
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.contains("not cleared since app measurement is disabled")));
    }

    @Test
    public void setMeasurementEnabledStoresAndSwitchesCollection() throws Throwable {
        MeasurementHub hub = start("1:1:android:k14");
        // These runs happen on the test thread, not the worker; each call stores the flag and sets
        // collecting to match it.
        new TaskRunnable(hub.controller, false).run();
        assertFalse(hub.prefs.getPreferences().getBoolean("measurement_enabled", true) || hub.controller.collecting);
        new TaskRunnable(hub.controller, true).run();
        assertTrue(hub.prefs.getPreferences().getBoolean("measurement_enabled", false) && hub.controller.collecting);
    }

    @Test
    public void queuesTriggersNotStartedSinceTheirTimestamp() throws Throwable {
        MeasurementHub hub = start("1:1:android:k15");
        // Stored start times put trigger 2 at 200 and trigger 3 at 100; trigger 1 has none.
        hub.prefs.getPreferences().edit().putLong("job_start:2", 200L).putLong("job_start:3", 100L).commit();
        List<PendingTrigger> jobs = List.of(new PendingTrigger(1, 100L), new PendingTrigger(2, 150L), new PendingTrigger(3, 300L));
        onWorker(hub, new TaskRunnable(hub.controller, 15, jobs));

        SparseArray<Long> started = hub.prefs.getJobStartTimes();
        // Trigger 1 never started, and trigger 3's start at 100 comes before its timestamp of 300,
        // so both get a fresh start time at or after startTime. Trigger 2 started at 200, after
        // its 150, and keeps that time.
        assertTrue(started.get(1) >= hub.startTime && started.get(3) >= hub.startTime);
        assertEquals(200L, (long) started.get(2));
    }

    @Test
    public void deletedEventParamsChangeRefreshesOnlyFromKnownValue() throws Throwable {
        MeasurementHub hub = start("1:1:android:k16");
        // The first value is stored without a refresh, and repeating it changes nothing; only the
        // change from the known "a" to "b" counts one refresh.
        new TaskRunnable(hub.controller, 16, "a").run();
        new TaskRunnable(hub.controller, 16, "a").run();
        assertEquals(0, hub.getIdentity().eventParamsRefreshes);
        new TaskRunnable(hub.controller, 16, "b").run();
        assertEquals(1, hub.getIdentity().eventParamsRefreshes);
    }

    @Test
    public void connectionFailureRetriesOnlyCode7777() throws Throwable {
        MeasurementHub hub = start("1:1:android:k17");
        RemoteServiceClient client = hub.serviceClient;
        ServiceConnectionCallback callback = new ServiceConnectionCallback(client);
        // Code 8 neither connects nor schedules a retry.
        new TaskRunnable(callback, new ConnectionFailure(8, null)).run();
        assertNull(client.connection);
        assertNull(client.retryExecutor);

        new TaskRunnable(callback, new ConnectionFailure(7777, null)).run();
        // Code 7777 queues one retry on client.retryExecutor, due more than 9 seconds later.
        RunnableScheduledFuture<?> retry = (RunnableScheduledFuture<?>) ((ScheduledThreadPoolExecutor) client.retryExecutor).getQueue().peek();
        assertTrue(retry.getDelay(TimeUnit.MILLISECONDS) > 9000L);
        // Running the retry by hand skips the wait; after the worker flush, the client is
        // connected to the engine.
        retry.run();
        onWorker(hub, () -> { });
        assertSame(MeasurementEngine.INSTANCE, client.connection);
        // Stops the retry executor's thread so that it does not outlive the test.
        client.retryExecutor.shutdownNow();
    }

    @Test
    public void scheduledUploadJobFinishesThroughJobService() throws Throwable {
        start("1:1:android:k18");
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(UploadScheduler.JOB_ID);
        assertEquals(MeasurementJobService.class.getName(), job.getService().getClassName());
        // Kind 11 scheduled the upload job under JOB_ID with a minimum latency of 5000 ms.
        assertEquals(5000L, job.getMinLatencyMillis());

        MeasurementJobService service = Robolectric.setupService(MeasurementJobService.class);
        ShadowJobService shadow = Shadow.extract(service);
        // onStartJob returns true, so the job keeps running after the call returns.
        assertTrue(service.onStartJob(new JobParameters(null, null, UploadScheduler.JOB_ID, null, null, null, 0, false, false, false, null, null, null)));
        assertFalse(shadow.getIsJobFinished());
        // Finishing waits on work on the main looper; once that work runs, the job finishes and
        // asks for no reschedule.
        idleMain(0L);
        assertTrue(shadow.getIsJobFinished() && !shadow.getIsRescheduleNeeded());
    }
}
