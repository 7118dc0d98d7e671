/*
 * A marker that extends Listenable with no members of its own; BaseFuture implements it.
 */
package app.dispatch;

import async.Listenable;

public interface ObservableFuture extends Listenable {
}
