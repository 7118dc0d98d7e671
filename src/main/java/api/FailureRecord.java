/*
 * An immutable pair that LifecycleHelper holds until its dialog is cancelled, then passes to
 * ApiManager.reportFailure.
 */
package api;

import availability.ConnectionFailure;

// A connection failure and the id of the client it happened to.
public class FailureRecord {
    public final ConnectionFailure failure;
    public final int clientId;

    public FailureRecord(ConnectionFailure failure, int clientId) {
        this.failure = failure;
        this.clientId = clientId;
    }
}
