/*
 * Holds a barcode detector together with its model choice, its logger and the requested formats,
 * plus the reference count and active flag that track the session's users.
 */
package scanner;

import app.dispatch.EventLogger;
import com.google.mlkit.vision.barcode.internal.BarcodeDetector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

// A barcode scanner session: each user holds a reference; the last release (kind 8) closes it.
public class ScannerSession {
    // set once any session has closed its detector
    public static boolean closed;
    /**
     * Starts at 0, before any user has taken a reference.
     */
    public final AtomicInteger refCount = new AtomicInteger();
    /**
     * Starts true when the session is constructed.
     */
    public final AtomicBoolean active = new AtomicBoolean(true);
    public final BarcodeDetector detector;
    public final boolean useBundledModel;
    public final EventLogger logger;
    // the barcode formats asked for (format flags)
    public final int[] options;

    public ScannerSession(BarcodeDetector detector, boolean useBundledModel, EventLogger logger, int... options) {
        this.detector = detector;
        this.useBundledModel = useBundledModel;
        this.logger = logger;
        // The varargs array is stored as passed, so a caller that hands in its own array and later
        // changes it also changes the session's formats.
        this.options = options;
    }
}
