/*
 * BaseFuture.get rethrows the exception held here wrapped in an ExecutionException.
 */
package app.dispatch;

// What a failed BaseFuture stores as its value.
public final class FutureFailure {

    public final Throwable exception;

    public FutureFailure(Throwable exception) {
        this.exception = exception;
    }
}
