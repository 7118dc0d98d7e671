/*
 * An immutable record: every field is final and set by the one constructor in the order declared.
 * The three EventRecord fields are the events tied to triggering, timing out and expiring, and
 * triggerTimeout and timeToLive are the matching durations.
 */
package measurement;

/** A user property set or cleared when its trigger event happens, with its lifetime events. */
public final class ConditionalProperty {

    public final String appId;
    public final String origin;
    public final PropertyValue property;
    public final long creationTimestamp;
    public final boolean active;
    public final String triggerEventName;
    public final EventRecord triggeredEvent;
    public final long triggerTimeout;
    public final EventRecord timedOutEvent;
    public final long timeToLive;
    public final EventRecord expiredEvent;

    /**
     * Several parameters share a type, three EventRecords and three longs, so the compiler will
     * not catch arguments passed in the wrong order.
     */
    public ConditionalProperty(String appId, String origin, PropertyValue property, long creationTimestamp,
            boolean active, String triggerEventName, EventRecord triggeredEvent, long triggerTimeout,
            EventRecord timedOutEvent, long timeToLive, EventRecord expiredEvent) {
        this.appId = appId;
        this.origin = origin;
        this.property = property;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.triggeredEvent = triggeredEvent;
        this.triggerTimeout = triggerTimeout;
        this.timedOutEvent = timedOutEvent;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }
}
