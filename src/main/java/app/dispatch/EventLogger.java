/*
 * Writes one Android log line per event at the given priority, holding the name, the session id
 * passed in, the model type and the formats.
 */
package app.dispatch;

import android.util.Log;
import events.LogEvent;
import java.util.UUID;

// Logs scanner events under one session id per logger.
public class EventLogger {
    /**
     * Random per instance; log prints its sessionId argument, not this field.
     */
    private final String sessionId = UUID.randomUUID().toString();

    public String getSessionId() {
        return sessionId;
    }

    public void log(LogEvent event, EventName name, String sessionId, int priority) {
        Log.println(priority, "EventLogger", name + " session=" + sessionId + " model=" + event.modelType
                + " formats=" + event.options.formats);
    }
}
