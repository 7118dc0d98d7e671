/*
 * Gives each hub component a reference to the hub, counts its registration and initialization on
 * the hub, and refuses use through prepare until it is initialized.
 */
package measurement;

/** Base of the hub's components: counted when registered, checked before use. */
public class ScheduledComponent {

    public final MeasurementHub hub;
    public boolean initialized;

    public ScheduledComponent(MeasurementHub hub) {
        this.hub = hub;
    }

    public void register() {
        hub.expectedComponents++;
    }

    // for a component with nothing left to initialize once registered
    void markInitialized() {
        initialized = true;
        // Each call counts again, so a component must be marked only once.
        hub.initializedComponents.incrementAndGet();
    }

    public void checkOnWorker() {
        hub.worker.checkOnWorker();
    }

    public void prepare() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public WorkerThread getScheduler() {
        return hub.worker;
    }
}
