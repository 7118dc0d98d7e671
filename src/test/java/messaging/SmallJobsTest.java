/*
 * Exercises several small jobs of TaskRunnable, each picked by the integer given after its target,
 * against Robolectric's Android runtime. Each test builds the target and argument that job
 * expects, runs it synchronously with run(), then checks the visible effect: a failed or released
 * connection, an unregistered receiver, a delivered result, a removed lifecycle callback, a
 * drained reference registry, or a reached callback. Several tests run the same job twice, first
 * with the needed field null and then set. This shows the job does nothing while there is no
 * receiver and delivers exactly once after one exists.
 */
package messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Looper;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.camera.core.impl.FontCallbackHolder;
import app.dispatch.TaskRunnable;
import auth.AuthHandler;
import auth.AuthResult;
import auth.AuthState;
import auth.DefaultAuthCallback;
import broadcast.ChangeReceiver;
import broadcast.ReceiverHost;
import common.TrackedReference;
import holders.ResultHolder;
import lifecycle.ActivityTracker;
import results.ResultData;

@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {

    /**
     * Robolectric's application for the running test; the receiver and lifecycle callback
     * registered on it are what jobs 3 and 6 must take away again.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timeoutFailsPendingRequestsAndReleasesIdleConnection() {
        Connection connection = new Connection();
        Request first = new Request(7);
        Request second = new Request(8);
        // Two requests are pending, so the first timeout must fail its own request but keep the
        // connection, because request 8 is still waiting.
        connection.pendingRequests.put(7, first);
        connection.pendingRequests.put(8, second);
        new TaskRunnable(connection, 1, first).run();
        assertEquals("Timed out waiting for response", first.task.getException().getMessage());
        assertFalse(connection.released);
        new TaskRunnable(connection, 1, second).run();
        // Once the last pending request has timed out, the idle connection is released.
        assertTrue(connection.released);
        // Request 9 was never put in pendingRequests, and the job must leave its task incomplete.
        Request answered = new Request(9);
        new TaskRunnable(connection, 1, answered).run();
        assertFalse(answered.task.isComplete());
    }

    @Test
    public void receiverIsUnregistered() {
        ChangeReceiver receiver = new ChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any delivery after the job runs fails the test, so passing means the receiver is
                // no longer registered.
                throw new AssertionError("received after unregistering");
            }
        };
        app.registerReceiver(receiver, new IntentFilter("app.CHANGED"), Context.RECEIVER_NOT_EXPORTED);
        new TaskRunnable(receiver, 3, new ReceiverHost(app)).run();
        app.sendBroadcast(new Intent("app.CHANGED").setPackage(app.getPackageName()));
        // Robolectric delivers broadcasts on the main looper; without idling it, onReceive would
        // never run and the test would pass even with the receiver still registered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heldResultIsDelivered() {
        List<ResultData> delivered = new ArrayList<>();
        ResultHolder holder = new ResultHolder();
        // holder.result is still null here, so this run must deliver nothing; the final equality
        // shows the list received only the later result.
        new TaskRunnable(holder, 4, (api.ResultSink) delivered::add).run();
        holder.result = new ResultData();
        new TaskRunnable(holder, 4, (api.ResultSink) delivered::add).run();
        assertEquals(List.of(holder.result), delivered);
    }

    @Test
    public void trackerSeesNoActivityAfterRemoval() {
        ActivityTracker tracker = new ActivityTracker();
        app.registerActivityLifecycleCallbacks(tracker);
        // The job takes tracker off the application's lifecycle callbacks; setup() then creates
        // and resumes an activity, and resumed staying null shows no callback reached the tracker.
        new TaskRunnable(app, 6, tracker).run();
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(tracker.resumed);
    }

    @Test
    public void queuedReferencesAreTakenUntilRegistryIsEmpty() {
        ReferenceQueue<Object> queue = new ReferenceQueue<>();
        Set<TrackedReference> registry = new HashSet<>();
        TrackedReference untracked = new TrackedReference(new Object(), queue, registry, "cleanup");
        TrackedReference first = new TrackedReference(new Object(), queue, registry, "cleanup");
        TrackedReference second = new TrackedReference(new Object(), queue, registry, "cleanup");
        registry.remove(untracked);
        // enqueue() puts the references on the queue directly, without waiting for garbage
        // collection, so the test is deterministic; untracked is queued first but is already out
        // of registry, and the job must keep taking until first and second are gone too.
        untracked.enqueue();
        first.enqueue();
        second.enqueue();
        new TaskRunnable(queue, 7, registry).run();
        assertTrue(registry.isEmpty());
    }

    @Test
    public void loadedFontReachesCallback() {
        List<Typeface> loaded = new ArrayList<>();
        FontCallbackHolder holder = new FontCallbackHolder();
        // callback is still null, so this run must add nothing to loaded.
        new TaskRunnable(holder, 9, Typeface.DEFAULT).run();
        // The holder types the field as Object, so the lambda is cast to fonts.FontCallback to
        // give it a target type.
        holder.callback = (fonts.FontCallback) loaded::add;
        new TaskRunnable(holder, 9, Typeface.DEFAULT).run();
        assertEquals(List.of(Typeface.DEFAULT), loaded);
    }

    @Test
    public void authResultReachesCallback() {
        AuthState state = new AuthState();
        AuthResult result = new AuthResult();
        // After the first run state.callback is exactly DefaultAuthCallback, not a subclass,
        // because getClass() is compared with assertSame.
        new TaskRunnable(result, 22, new AuthHandler(state)).run();
        assertSame(DefaultAuthCallback.class, state.callback.getClass());
        List<AuthResult> received = new ArrayList<>();
        // Swapping in a recording subclass shows the next run hands result to whatever callback
        // state holds at that moment.
        state.callback = new DefaultAuthCallback() {
            @Override
            public void onAuthenticationSucceeded(AuthResult r) {
                received.add(r);
            }
        };
        new TaskRunnable(result, 22, new AuthHandler(state)).run();
        assertEquals(List.of(result), received);
    }
}
