/*
 * Forwards a finished task's outcome to resultTask: success copies the result, failure copies the
 * exception and cancel cancels it. Because resultTask settles only once, a second forwarded
 * outcome fails its settle check.
 */
package tasks;

import java.util.function.Function;

// Runs a continuation on a finished task (TaskRunnable kind 19) and settles resultTask as the
// task the continuation returns settles.
public class ContinuationListener implements SuccessListener, FailureListener, CancelListener {

    public final Function<TaskHandle, TaskHandle> continuation;
    public final TaskHandle resultTask;

    public ContinuationListener(Function<TaskHandle, TaskHandle> continuation, TaskHandle resultTask) {
        this.continuation = continuation;
        this.resultTask = resultTask;
    }

    @Override
    public void onSuccess(Object result) {
        resultTask.setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        resultTask.setException(e);
    }

    @Override
    public void onCanceled() {
        resultTask.cancel();
    }
}
