/*
 * Forwards a task's outcome to task. The lock constructor stores a failure listener and leaves
 * task null, while the continuation constructor keeps the continuation and the task it settles.
 */
package tasks;

// Kind 20: delivers a failure to listener under the source lock. Kind 21: source is a
// SuccessContinuation and the returned task settles task.
public class SuccessListenerStub implements SuccessListener, FailureListener, CancelListener {

    public final Object source;
    /**
     * Not final, and assigned only by the lock constructor.
     */
    public FailureListener listener;
    public final TaskHandle task;

    public SuccessListenerStub(Object lock, FailureListener listener) {
        this.source = lock;
        this.listener = listener;
        this.task = null;
    }

    public SuccessListenerStub(SuccessContinuation continuation, TaskHandle task) {
        this.source = continuation;
        this.task = task;
    }

    @Override
    public void onSuccess(Object result) {
        task.setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        task.setException(e);
    }

    @Override
    public void onCanceled() {
        task.cancel();
    }
}
