/*
 * Forwards set and setException to the wrapped BaseFuture and returns its answer: true on the
 * first completion, false on any later one.
 */
package adapters;

import app.dispatch.BaseFuture;

// Completes the future it belongs to.
public class Completer {

    private final BaseFuture future;

    public Completer(BaseFuture future) {
        this.future = future;
    }

    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable failure) {
        return future.setException(failure);
    }
}
