/*
 * registerEarly registers the device info component and marks it initialized in one step.
 */
package measurement;

/** The device information component; it has nothing to initialize once registered. */
public final class DeviceInfo extends ScheduledComponent {

    public DeviceInfo(MeasurementHub hub) {
        super(hub);
    }

    public void registerEarly() {
        register();
        markInitialized();
    }
}
