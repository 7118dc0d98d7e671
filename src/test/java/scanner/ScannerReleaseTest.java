/*
 * Checks the reference-counted release of a ScannerSession through TaskRunnable job 8, which
 * settles a TaskSource's task. A release that leaves references behind clears the result cache but
 * keeps the detector. The last release clears the image cache, frees the detector, marks the
 * session closed and inactive, and logs one close event from a background executor. A release with
 * no reference held throws instead.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import app.dispatch.EventLogger;
import app.dispatch.TaskRunnable;
import caches.ImageCache;
import caches.ResultCache;
import com.google.mlkit.vision.barcode.internal.BarcodeDetector;
import common.BackgroundExecutor;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import tasks.TaskHandle;
import tasks.TaskSource;

@RunWith(RobolectricTestRunner.class)
public class ScannerReleaseTest {

    /**
     * Runs job 8 synchronously and returns the task of the given source; the tests expect it
     * already complete when this returns.
     */
    private static TaskHandle release(ScannerSession session) {
        TaskSource source = new TaskSource();
        new TaskRunnable(session, 8, source).run();
        return source.getTask();
    }

    @Test
    public void lastReleaseClosesTheDetectorAndLogsTheClose() throws Exception {
        // closed is static, so it is reset here, or a value left by an earlier test could satisfy
        // the final check.
        ScannerSession.closed = false;
        EventLogger logger = new EventLogger();
        ScannerSession session = new ScannerSession(new BarcodeDetector(), true, logger, 256, 1);
        // Two references are held, so the first release is not the last one.
        session.refCount.set(2);
        ResultCache.entries.put("frame", "result");

        TaskHandle first = release(session);
        assertTrue(first.isComplete());
        assertNull(first.getResult());
        assertTrue(ResultCache.entries.isEmpty());
        assertFalse(session.detector.released);
        assertTrue(session.active.get());

        ImageCache.entries.put("frame", "image");
        assertTrue(release(session).isComplete());
        assertTrue(ImageCache.entries.isEmpty());
        assertTrue(session.detector.released);
        assertTrue(ScannerSession.closed);
        assertFalse(session.active.get());
        // The close log is written on BackgroundExecutor; waiting for a task queued there
        // afterwards gives that work time to finish before ShadowLog is read.
        CountDownLatch flushed = new CountDownLatch(1);
        BackgroundExecutor.INSTANCE.execute(flushed::countDown);
        assertTrue(flushed.await(5, TimeUnit.SECONDS));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventLogger");
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        // formats=257 equals 256 | 1, the two format values passed to the constructor.
        assertEquals("ON_DEVICE_BARCODE_CLOSE session=" + logger.getSessionId() + " model=TYPE_THICK formats=257",
                logs.get(0).msg);
    }

    @Test
    public void releaseBeyondTheAcquiredReferencesFails() {
        // No reference is acquired here, so the very first release goes beyond the count and must
        // throw without freeing the detector.
        ScannerSession session = new ScannerSession(new BarcodeDetector(), false, new EventLogger(), 256);
        assertThrows(IllegalStateException.class, () -> release(session));
        assertFalse(session.detector.released);
    }
}
