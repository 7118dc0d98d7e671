/*
 * The cast requires the wrapped runnable to be a TaskRunnable whose payload is a
 * ServiceConnectionCallback. refreshState is posted to the worker rather than called directly
 * because it must run there. Any kind other than 1 does nothing.
 */
package measurement;

import app.dispatch.TaskRunnable;

/** A deferred retry. Kind 1 reconnects the client of the wrapped kind 17 runnable on the worker. */
public final class RetryRunnable implements Runnable {

    public final int kind;
    public final Runnable runnable;

    public RetryRunnable(int kind, Runnable runnable) {
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (kind == 1) {
            RemoteServiceClient client = ((ServiceConnectionCallback) ((TaskRunnable) runnable).payload).client;
            client.getScheduler().runOnWorker(client::refreshState);
        }
    }
}
