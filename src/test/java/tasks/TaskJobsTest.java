/*
 * Tests the task continuation jobs of TaskRunnable and a LimitedTaskQueue. The helpers run a job
 * on an already completed TaskHandle, so the listener fires at once, and return the task that
 * listener settles: job 19 with ContinuationListener serves continueWith, job 21 with
 * SuccessListenerStub serves onSuccess. The tests check how results, exceptions, cancellation and
 * null returns reach that task. The last test checks that a queue limited to one runs tasks one at
 * a time, in order, and keeps going after a task throws.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.Test;

import app.dispatch.TaskRunnable;
import coroutines.LimitedTaskQueue;
import dispatchers.TaskDispatcher;

public class TaskJobsTest {

    /**
     * Returns a task already completed with result, so a listener attached to it needs no later
     * event.
     */
    private static TaskHandle done(Object result) {
        TaskHandle task = new TaskHandle();
        task.setResult(result);
        return task;
    }

    private static TaskHandle continueWith(Function<TaskHandle, TaskHandle> continuation) {
        TaskHandle result = new TaskHandle();
        // The source task holds 1, but every continuation in these tests ignores its argument.
        new TaskRunnable(done(1), 19, new ContinuationListener(continuation, result)).run();
        return result;
    }

    private static TaskHandle onSuccess(SuccessContinuation continuation) {
        TaskHandle result = new TaskHandle();
        // The source holds 2, so the continuation r -> done(r * 10) yields a task completed with
        // 20.
        new TaskRunnable(done(2), 21, new SuccessListenerStub(continuation, result)).run();
        return result;
    }

    @Test
    public void continuationTaskSettlesResultTask() {
        TaskHandle[] next = {new TaskHandle(), new TaskHandle(), new TaskHandle()};
        TaskHandle succeeded = continueWith(t -> next[0]);
        TaskHandle failed = continueWith(t -> next[1]);
        TaskHandle canceled = continueWith(t -> next[2]);
        Exception boom = new Exception();
        // The next tasks settle only after continueWith has returned, so each result task must
        // follow its next task later rather than copy its state at run time.
        next[0].setResult("two");
        next[1].setException(boom);
        next[2].cancel();
        assertEquals("two", succeeded.getResult());
        assertSame(boom, failed.getException());
        assertTrue(canceled.isCanceled());
    }

    @Test
    public void continuationErrors() {
        IOException io = new IOException();
        // A TaskExecutionException around an Exception is unwrapped to that cause, while one
        // around an Error stays as the task's exception.
        assertSame(io, continueWith(t -> { throw new TaskExecutionException(io); }).getException());
        assertTrue(continueWith(t -> { throw new TaskExecutionException(new Error()); }).getException() instanceof TaskExecutionException);
        // A continuation returning null fails the result task rather than leaving it pending.
        assertEquals("Continuation returned null", continueWith(t -> null).getException().getMessage());
    }

    @Test
    public void failureReachesListenerUnlessNone() {
        TaskHandle failed = new TaskHandle();
        failed.setException(new IOException());
        List<Exception> received = new Vector<>();
        SuccessListenerStub stub = new SuccessListenerStub(new Object(), received::add);
        new TaskRunnable(failed, 20, stub).run();
        // With no listener the second run must drop the failure, so the list keeps only the first
        // delivery.
        stub.listener = null;
        new TaskRunnable(failed, 20, stub).run();
        assertEquals(List.of(failed.getException()), received);
    }

    @Test
    public void successContinuationSettlesStubTask() {
        assertEquals(20, onSuccess(r -> done((Integer) r * 10)).getResult());
        IOException io = new IOException();
        // A plain thrown exception becomes the task's exception, a wrapped one is unwrapped, and a
        // CancellationException cancels the task instead of failing it.
        assertSame(io, onSuccess(r -> { throw io; }).getException());
        assertSame(io, onSuccess(r -> { throw new TaskExecutionException(io); }).getException());
        assertTrue(onSuccess(r -> { throw new CancellationException(); }).isCanceled());
        assertEquals("Continuation returned null", onSuccess(r -> null).getException().getMessage());
    }

    @Test
    public void limitedQueueRunsEachTaskOnceOneAtATime() throws Exception {
        // Parallelism 1, so at most one queued task may run at any moment.
        LimitedTaskQueue queue = new LimitedTaskQueue(new TaskDispatcher(), 1);
        AtomicInteger active = new AtomicInteger();
        // Vector because tasks add from worker threads while the test thread reads afterwards.
        List<Object> ran = new Vector<>();
        List<Throwable> handled = new Vector<>();
        CountDownLatch allAdded = new CountDownLatch(1);
        CountDownLatch allRan = new CountDownLatch(20);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Task 5's exception escapes on a worker thread; collecting it here lets the test check
        // that it reached the uncaught handler exactly once while later tasks still ran.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handled.add(e));
        try {
            for (int i = 0; i < 20; i++) {
                int n = i;
                queue.add(() -> {
                    // the first task waits, so one worker drains 16 and is handed back for the rest
                    while (n == 0 && allAdded.getCount() > 0) {
                        Thread.onSpinWait();
                    }
                    // If two tasks ever ran together, active would reach 2 and "overlap" would be
                    // recorded, breaking the ordered list check.
                    ran.add(active.incrementAndGet() == 1 ? n : "overlap");
                    active.decrementAndGet();
                    allRan.countDown();
                    if (n == 5) {
                        throw new IllegalStateException("task 5");
                    }
                });
            }
            allAdded.countDown();
            assertTrue(allRan.await(5, TimeUnit.SECONDS));
            // allRan fires inside the last task, before its worker has finished; the pause lets
            // that worker finish before the next add.
            Thread.sleep(200);
            // the drained queue counts no worker now, so a new task starts one
            CountDownLatch later = new CountDownLatch(1);
            queue.add(later::countDown);
            assertTrue(later.await(5, TimeUnit.SECONDS));
        } finally {
            // Restored so the collecting handler does not affect other tests run in the same JVM.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // All 20 ran once each and in order, with no overlap, even though task 5 threw.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19), ran);
        assertEquals("task 5", handled.get(0).getMessage());
        assertEquals(1, handled.size());
    }
}
