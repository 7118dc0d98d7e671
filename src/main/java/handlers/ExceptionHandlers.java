/*
 * A stateless static helper; the context argument is ignored.
 */
package handlers;

public final class ExceptionHandlers {

    private ExceptionHandlers() {
    }

    // Hands t to the current thread's uncaught-exception handler.
    public static void handle(Object context, Throwable t) {
        Thread thread = Thread.currentThread();
        // Falls back to the thread group when no handler has been set.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, t);
    }
}
