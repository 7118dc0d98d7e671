/*
 * FutureUtils.getDone checks isDone before it calls get.
 */
package async;

import java.util.concurrent.ExecutionException;

// A result that becomes available later.
public interface Listenable {

    boolean isDone();

    Object get() throws InterruptedException, ExecutionException;
}
