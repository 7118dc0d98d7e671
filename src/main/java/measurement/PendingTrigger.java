/*
 * Value holder with two final fields, both set once in the constructor.
 */
package measurement;

/** A trigger job waiting to be processed: its job id and the time it was made available. */
public final class PendingTrigger {

    public final int jobId;
    public final long timestamp;

    public PendingTrigger(int jobId, long timestamp) {
        this.jobId = jobId;
        this.timestamp = timestamp;
    }
}
