/*
 * Pairs a request id with the task that its answer settles; failing the request settles that task
 * with the exception.
 */
package messaging;

import failures.RequestException;
import tasks.TaskHandle;

// One IPC request and the task its answer settles.
public class Request {

    public final int requestId;
    public final TaskHandle task = new TaskHandle();

    public Request(int requestId) {
        this.requestId = requestId;
    }

    public void fail(RequestException e) {
        task.setException(e);
    }
}
