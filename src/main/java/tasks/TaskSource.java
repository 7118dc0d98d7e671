/*
 * Owns one TaskHandle and settles it with a result for consumers that obtain it through getTask.
 */
package tasks;

// Producer side of a TaskHandle.
public class TaskSource {

    private final TaskHandle task = new TaskHandle();

    public TaskHandle getTask() {
        return task;
    }

    public void setResult(Object result) {
        task.setResult(result);
    }
}
