/*
 * Keeps the LogEvent it is given; the int constructor argument is never stored.
 */
package api;

import events.LogEvent;

// Hands a prepared event to the logger.
public class LogEventFactory {
    public final LogEvent event;

    public LogEventFactory(LogEvent event, int unused) {
        this.event = event;
    }
}
