/*
 * Creates a Completer bound to itself, so calling set through it completes this future.
 */
package futures;

import adapters.Completer;
import app.dispatch.BaseFuture;

// A BaseFuture completed through its completer.
public class CompleterFuture extends BaseFuture {

    public Completer completer = new Completer(this);
}
