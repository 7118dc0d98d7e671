/*
 * Runs synchronously, so an exception from the command reaches the caller of execute.
 */
package exec;

import java.util.concurrent.Executor;

// Runs each command in the calling thread.
public class InlineExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
