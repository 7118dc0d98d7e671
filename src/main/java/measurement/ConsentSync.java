/*
 * Reports whether DMA consent can be synced, which needs the hub's service client, and whether a
 * pending DMA consent is stored.
 */
package measurement;

/** Hands stored DMA consent on to the measurement service. */
public final class ConsentSync {

    public final MeasurementHub hub;

    ConsentSync(MeasurementHub hub) {
        this.hub = hub;
    }

    // syncing needs the service client
    public boolean isEnabled() {
        return hub.serviceClient != null;
    }

    public boolean isPending() {
        return hub.prefs.pendingDmaConsent.get() != null;
    }
}
