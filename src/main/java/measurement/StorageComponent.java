/*
 * Names the local event database. Registering also marks the component initialized, and resetData
 * deletes that database through the context.
 */
package measurement;

/** The local event store, a database of the app. */
public final class StorageComponent extends ScheduledComponent {

    static final String DATABASE = "google_app_measurement_local.db";

    public StorageComponent(MeasurementHub hub) {
        super(hub);
    }

    @Override
    public void register() {
        super.register();
        markInitialized();
    }

    public void resetData() {
        hub.context.deleteDatabase(DATABASE);
    }
}
