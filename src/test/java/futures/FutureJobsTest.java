/*
 * Exercises TaskRunnable kinds 0 and 2 on BaseFuture inputs. Kind 0 feeds a float result into a
 * ScaleController through a FloatResultCallback, and kind 2 copies an input future's outcome into
 * a ChainedFuture. The tests cover done, failed, cancelled and still-pending inputs.
 */
package futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

import app.dispatch.BaseFuture;
import app.dispatch.FloatResultCallback;
import app.dispatch.ScaleController;
import app.dispatch.TaskRunnable;

public class FutureJobsTest {

    private final ScaleController controller = new ScaleController();
    private Throwable failure;
    /**
     * The override records the throwable the callback receives before the normal handling, so
     * tests can check which failure arrived.
     */
    private final FloatResultCallback callback = new FloatResultCallback(controller, "camera", null, null) {
        @Override
        public void onFailure(Throwable t) {
            failure = t;
            super.onFailure(t);
        }
    };

    private void runKind0(BaseFuture future) {
        // busy is set first and must be false afterwards, so every kind 0 outcome, failures
        // included, clears it.
        controller.busy.set(true);
        new TaskRunnable(future, 0, callback).run();
        assertFalse(controller.busy.get());
    }

    @Test
    public void doneFloatFutureScalesController() {
        BaseFuture future = new BaseFuture();
        future.set(2.5F);
        runKind0(future);
        assertEquals(2.5F, controller.currentValue, 0F);
        assertEquals(2.5F, controller.publishedValue, 0F);
        assertEquals(2.5F, controller.applied.get("camera"), 0F);
        // toString wraps the callback's own toString, here the anonymous subclass name and hash,
        // in TaskRunnable{...}.
        String description = new TaskRunnable(future, 0, callback).toString();
        assertTrue(description, description.matches("TaskRunnable\\{futures\\.FutureJobsTest\\$1@\\w+}"));
    }

    @Test
    public void smallValueFailureAndPendingFuture() {
        BaseFuture small = new BaseFuture();
        small.set(0.5F);
        // A value of 0.5 leaves currentValue at 1 and applies nothing, and onFailure is not
        // called.
        runKind0(small);
        assertEquals(1F, controller.currentValue, 0F);
        assertTrue(controller.applied.isEmpty() && failure == null);

        BaseFuture failed = new BaseFuture();
        Exception boom = new Exception("boom");
        failed.setException(boom);
        runKind0(failed);
        // A failed future's exception reaches onFailure as the same object, not wrapped.
        assertSame(boom, failure);

        BaseFuture pending = new BaseFuture();
        // A pending future is a usage error: onFailure receives an IllegalStateException whose
        // message names the future.
        runKind0(pending);
        assertTrue(failure instanceof IllegalStateException);
        assertTrue(failure.getMessage().startsWith("Future was expected to be done: app.dispatch.BaseFuture@"));
    }

    @Test
    public void doneInputCompletesChainedFuture() throws Exception {
        BaseFuture input = new BaseFuture();
        input.set("result");
        ChainedFuture chained = new ChainedFuture(input);
        new TaskRunnable(input, 2, chained).run();
        assertEquals("result", chained.get());
        // After copying the result, kind 2 drops its reference to the input.
        assertNull(chained.inputFuture);
    }

    @Test
    public void failedCancelledAndPendingInputs() {
        BaseFuture failed = new BaseFuture();
        Exception boom = new Exception("boom");
        failed.setException(boom);
        ChainedFuture fromFailed = new ChainedFuture(failed);
        new TaskRunnable(failed, 2, fromFailed).run();
        // The input's exception comes back as the cause of the ExecutionException thrown by get.
        assertSame(boom, assertThrows(ExecutionException.class, fromFailed::get).getCause());

        BaseFuture cancelled = new BaseFuture();
        cancelled.cancel(false);
        ChainedFuture fromCancelled = new ChainedFuture(cancelled);
        // A cancelled input makes get throw CancellationException and also drops the input
        // reference.
        new TaskRunnable(cancelled, 2, fromCancelled).run();
        assertThrows(CancellationException.class, fromCancelled::get);
        assertNull(fromCancelled.inputFuture);

        BaseFuture pending = new BaseFuture();
        ChainedFuture fromPending = new ChainedFuture(pending);
        // A pending input makes run throw; the chained future stays undone, yet its input
        // reference is still cleared.
        assertThrows(IllegalStateException.class, new TaskRunnable(pending, 2, fromPending)::run);
        assertFalse(fromPending.isDone());
        assertNull(fromPending.inputFuture);
    }
}
