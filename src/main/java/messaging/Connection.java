/*
 * Tracks a messenger connection's outstanding requests, keyed by request id, and marks the
 * connection released once none remain.
 */
package messaging;

import android.util.SparseArray;

// A messenger connection with its requests still waiting for an answer, by request id.
public class Connection {

    public final SparseArray<Request> pendingRequests = new SparseArray<>();
    public boolean released;

    // Releases the connection once nothing is pending; callers hold the connection's lock.
    public void releaseIfIdle() {
        // While any request is still pending this does nothing, so released stays unchanged as
        // long as an answer is outstanding.
        if (pendingRequests.size() == 0) {
            released = true;
        }
    }
}
