/*
 * Keeps inputFuture in a public mutable field; completion goes through the inherited completer.
 */
package futures;

import async.Listenable;

// Completes from inputFuture once that is done (TaskRunnable kind 2 hands it on).
public class ChainedFuture extends CompleterFuture {

    public Listenable inputFuture;

    public ChainedFuture(Listenable inputFuture) {
        this.inputFuture = inputFuture;
    }
}
