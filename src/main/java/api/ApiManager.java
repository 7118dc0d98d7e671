/*
 * Stores one ConnectionFailure per client id, with a later report for the same id replacing the
 * earlier one. When its main-looper handler gets a FAILURES_RESOLVED message, it drops all of
 * them.
 */
package api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import availability.ConnectionFailure;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Keeps the reported connection failures per client; message 3 on its handler clears them.
public class ApiManager implements Handler.Callback {
    public static final int FAILURES_RESOLVED = 3;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final Map<Integer, ConnectionFailure> failures = new ConcurrentHashMap<>();

    public void reportFailure(ConnectionFailure failure, int clientId) {
        failures.put(clientId, failure);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != FAILURES_RESOLVED) {
            // Returning false leaves other message kinds to the Handler's own handleMessage.
            return false;
        }
        failures.clear();
        return true;
    }
}
