/*
 * getDone throws IllegalStateException for a future that is not done, then calls get and retries
 * after each interrupt. A recorded interrupt is restored in finally, after the result is returned
 * or an ExecutionException is thrown.
 */
package futures;

import java.util.concurrent.ExecutionException;

import app.dispatch.MessageFormatter;
import async.Listenable;

public final class FutureUtils {

    private FutureUtils() {
    }

    // The result of a done future; interrupts are not given in to but restored afterwards.
    public static Object getDone(Listenable future) throws ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException(MessageFormatter.lenientFormat("Future was expected to be done: %s", future));
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
