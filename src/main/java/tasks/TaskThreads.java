/*
 * Holds one shared InlineExecutor; the class itself cannot be instantiated.
 */
package tasks;

import exec.InlineExecutor;

public final class TaskThreads {

    public static final InlineExecutor immediate = new InlineExecutor();

    private TaskThreads() {
    }
}
