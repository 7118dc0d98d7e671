/*
 * Holds the client whose connection failed; RetryRunnable reads it from the kind 17 task's payload
 * to reconnect.
 */
package measurement;

/** Handles a failed service connection of its client (TaskRunnable kind 17). */
public final class ServiceConnectionCallback {

    public final RemoteServiceClient client;

    public ServiceConnectionCallback(RemoteServiceClient client) {
        this.client = client;
    }
}
