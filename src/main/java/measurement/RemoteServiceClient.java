/*
 * Connects to MeasurementEngine lazily: engine() calls refreshState when there is no connection,
 * and refreshState registers the app's google app id and stores the engine. Any call that goes
 * through engine() while disconnected must therefore run on the worker, because refreshState
 * checks for it. Property changes are posted to the worker as kind 12 tasks, while the app
 * instance id and stored config go straight to the app's record.
 */
package measurement;

import android.os.Bundle;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import app.dispatch.TaskRunnable;

/**
 * The hub's link to the measurement service. The service here is the process's own
 * MeasurementEngine; connecting makes it learn this app's record.
 */
public final class RemoteServiceClient extends ScheduledComponent {

    // The MeasurementEngine while connected, else null.
    public Object connection;
    // Runs reconnect attempts (TaskRunnable kind 17); created on first use.
    public ScheduledExecutorService retryExecutor;

    public RemoteServiceClient(MeasurementHub hub) {
        super(hub);
    }

    // Nothing is left to initialize, so registering also counts it as initialized.
    @Override
    public void register() {
        super.register();
        markInitialized();
    }

    /** (Re)connects to the engine, which then holds a record for this app's google app id. */
    public void refreshState() {
        checkOnWorker();
        MeasurementEngine engine = MeasurementEngine.INSTANCE;
        engine.registerApp(hub.getIdentity().getGoogleAppId());
        connection = engine;
    }

    public void resetConnection() {
        checkOnWorker();
        // The next call that goes through engine() reconnects.
        connection = null;
    }

    /** Gives the connection up after a failure that is not retried. */
    public void handleDisconnect() {
        // Unlike resetConnection, this skips the worker check and logs a warning.
        connection = null;
        hub.logger.warning.log("Service connection failed, disconnected");
    }

    /** Stores (non-null value) or clears the property on the engine, through TaskRunnable kind 12. */
    public void sendConditionalProperty(ConditionalProperty property) {
        // engine() runs on the calling thread before the task is posted.
        getScheduler().runOnWorker(new TaskRunnable(new PropertyTask(engine()), property));
    }

    /** Sets the reference, and the controller's id, to the engine's instance id for this app. */
    public void requestAppInstanceId(AtomicReference<String> result) {
        String id = appRecord().appInstanceId;
        result.set(id);
        // The controller receives the same id, so both hold the same value.
        hub.controller.appInstanceId.set(id);
    }

    public void applyStoredConfig(Bundle config) {
        appRecord().storedConfig = config;
    }

    private MeasurementEngine engine() {
        if (connection == null) {
            refreshState();
        }
        return (MeasurementEngine) connection;
    }

    private AppRecord appRecord() {
        // Returns the record that refreshState registered for the current app id.
        return engine().getAppRecord(hub.getIdentity().getGoogleAppId());
    }
}
