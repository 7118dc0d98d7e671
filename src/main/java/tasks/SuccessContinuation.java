/*
 * Maps a successful result to the next task, and may throw.
 */
package tasks;

public interface SuccessContinuation {
    TaskHandle then(Object result) throws Exception;
}
