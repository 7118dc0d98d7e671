/*
 * Writes messages at one priority under the tag "FA"; both helpers put their values after the
 * message.
 */
package measurement;

import android.util.Log;

/** One log level of the measurement logger, tag "FA". */
public final class LogChannel {

    private final int priority;

    LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        if (Log.isLoggable("FA", priority)) {
            Log.println(priority, "FA", message);
        }
    }

    public void logValue(String message, Object value) {
        log(message + ": " + value);
    }

    public void logValues(Object first, Object second, String message) {
        // The values come first as arguments but print after the message: ("event", "x", "Bad")
        // gives "Bad: event, x".
        log(message + ": " + first + ", " + second);
    }
}
