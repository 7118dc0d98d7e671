/*
 * Tracks the session start; Tracker.restart sets it to the hub clock's current millis.
 */
package measurement;

public final class SessionManager extends ScheduledComponent {

    public final Tracker tracker = new Tracker();

    SessionManager(MeasurementHub hub) {
        super(hub);
    }

    public final class Tracker {

        public long sessionStart;

        public void restart() {
            sessionStart = hub.clock.millis();
        }
    }
}
