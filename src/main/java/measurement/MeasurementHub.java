/*
 * Owns the measurement components, together with the clock, logger and worker they share, and
 * decides whether collection and uploads may happen. The constructor builds config, utils, prefs,
 * the controller and the session manager, and registers each so that expectedComponents counts
 * them. Only the controller and the session manager are marked initialized there; utils and prefs
 * wait for their own initialization. Device info, identity, storage, service client and upload
 * scheduler are assigned after construction, so their getters return null until then.
 */
package measurement;

import android.Manifest;
import android.content.Context;

import java.time.Clock;
import java.util.concurrent.atomic.AtomicInteger;

import platform.PackageWrapper;

/** Holds the measurement components; kind 11 of TaskRunnable initializes it on its worker. */
public final class MeasurementHub {

    public final Context context;
    public final WorkerThread worker = new WorkerThread();
    public final MeasurementConfig config;
    public final MeasurementLogger logger = new MeasurementLogger();
    public final MeasurementPrefs prefs;
    public final MeasurementUtils utils;
    public final AnalyticsController controller;
    public final SessionManager sessionManager;
    public final Clock clock = Clock.systemUTC();
    /**
     * Field initializers run in textual order, so clock is already set when startTime reads it.
     */
    public final long startTime = clock.millis();
    public String appIdOverride;
    public int expectedComponents;
    public final AtomicInteger initializedComponents = new AtomicInteger();
    public volatile boolean ready;
    public DeviceInfo deviceInfo;
    public AppIdentity identity;
    public StorageComponent storage;
    public RemoteServiceClient serviceClient;
    public UploadScheduler uploadScheduler;

    public MeasurementHub(Context context) {
        this.context = context;
        config = new MeasurementConfig(this);
        utils = new MeasurementUtils(this);
        utils.register();
        prefs = new MeasurementPrefs(this);
        prefs.register();
        controller = new AnalyticsController(this);
        controller.register();
        controller.markInitialized();
        sessionManager = new SessionManager(this);
        sessionManager.register();
        sessionManager.markInitialized();
    }

    // components must exist and be initialized; other objects (logger, worker) only exist
    public static void ensureInitialized(Object component) {
        ensureNotNull(component);
        if (component instanceof ScheduledComponent && !((ScheduledComponent) component).initialized) {
            throw new IllegalStateException("Component not initialized: " + component.getClass().getSimpleName());
        }
    }

    public static void ensureStarted(Object component) {
        ensureInitialized(component);
    }

    public static void ensurePresent(Object component) {
        ensureInitialized(component);
    }

    public static void ensureNotNull(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public boolean isMeasurementEnabled() {
        return getMeasurementState() == 0;
    }

    // 0 enabled; 1 deactivated, 3 disabled by the app, 4 disabled in the manifest, 8 no consent
    public int getMeasurementState() {
        // The checks run in this order and the first match wins: with measurement_enabled false in
        // the app's preferences and collection disabled in the manifest, the result is 3, not 4.
        // Reading the preferences requires prefs to have been opened first.
        if (Boolean.TRUE.equals(config.getBooleanSetting("firebase_analytics_collection_deactivated"))) {
            return 1;
        }
        if (!prefs.getPreferences().getBoolean("measurement_enabled", true)) {
            return 3;
        }
        if (Boolean.FALSE.equals(config.getBooleanSetting("firebase_analytics_collection_enabled"))) {
            return 4;
        }
        // An unset analytics_storage consent counts as granted, so only an explicit denial gives
        // 8.
        return prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE) ? 0 : 8;
    }

    public boolean isUploadPossible() {
        // Because && binds tighter than ||, the app needs both network permissions and then must
        // be an instant app, be service side, or have both its receiver and its job service
        // enabled.
        return utils.hasPermission(Manifest.permission.INTERNET)
                && utils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                && (PackageWrapper.of(context).isCallerInstantApp() || config.isServiceSide()
                        || MeasurementUtils.isReceiverEnabled(context) && MeasurementUtils.isServiceEnabled(context));
    }

    public AppIdentity getIdentity() {
        return identity;
    }

    public RemoteServiceClient getServiceClient() {
        return serviceClient;
    }

    public StorageComponent getLocalStore() {
        return storage;
    }
}
