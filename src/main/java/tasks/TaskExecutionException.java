/*
 * An unchecked wrapper that carries a checked cause through code that cannot throw it.
 */
package tasks;

// Carries a continuation's checked exception out of a Function.
public class TaskExecutionException extends RuntimeException {

    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
