/*
 * Captures everything needed to log one event, so the logging can run later on another thread.
 */
package support;

import api.LogEventFactory;
import app.dispatch.EventLogger;
import app.dispatch.EventName;

// Logs one event off the caller's thread; priority is an android.util.Log level.
public class LogTask implements Runnable {
    private final EventLogger logger;
    private final LogEventFactory factory;
    private final EventName name;
    private final String sessionId;
    private final int priority;

    public LogTask(EventLogger logger, LogEventFactory factory, EventName name, String sessionId, int priority, boolean unused) {
        this.logger = logger;
        this.factory = factory;
        this.name = name;
        this.sessionId = sessionId;
        this.priority = priority;
    }

    @Override
    public void run() {
        // factory.event is read when the task runs, not when it is built, so any change made to
        // the factory before then is what gets logged.
        logger.log(factory.event, name, sessionId, priority);
    }
}
