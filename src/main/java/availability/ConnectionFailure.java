/*
 * An immutable value that ApiManager keys by client id and that FailureRecord pairs with a client
 * id.
 */
package availability;

import android.app.PendingIntent;

// A failed connection: its error code and, when it has one, the resolution to start.
public class ConnectionFailure {
    public final int errorCode;
    public final PendingIntent resolution;

    public ConnectionFailure(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }
}
