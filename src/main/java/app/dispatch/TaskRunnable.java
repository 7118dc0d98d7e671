/*
 * A Runnable that bundles many small deferred jobs behind one class: the int kind picks a branch
 * in run(), and the two Object fields carry that branch's inputs, cast to the needed types only
 * when the branch runs. The typed constructors fix kind 10 to 14 or 17 and reject a null payload;
 * the other kinds come through the two generic constructors. The branches cover several jobs:
 * completing futures and task continuations, timing out IPC requests, unregistering receivers and
 * lifecycle callbacks, resolving API connection failures, draining a reference queue, closing a
 * scanner session, starting the measurement hub, handling consent, property and trigger updates,
 * and draining a task queue. Some branches reuse this same object: case 10 reposts it to a worker,
 * case 17 wraps it in a retry, and the default branch rewrites target so the instance can be
 * re-dispatched.
 */
package app.dispatch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.common.api.GoogleApiActivity;

import java.lang.ref.ReferenceQueue;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import adapters.Completer;
import api.ApiManager;
import api.FailureRecord;
import api.LifecycleHelper;
import api.LogEventFactory;
import api.PackageAddedReceiver;
import api.ResultSink;
import async.Listenable;
import auth.AuthHandler;
import auth.AuthResult;
import auth.AuthState;
import auth.DefaultAuthCallback;
import availability.AvailabilityHelper;
import availability.ConnectionFailure;
import availability.PackageChecks;
import broadcast.ChangeReceiver;
import broadcast.ReceiverHost;
import builders.OptionsBuilder;
import caches.ImageCache;
import caches.ResultCache;
import checks.Checks;
import checks.ErrorMessages;
import common.BackgroundExecutor;
import common.TrackedReference;
import compat.ReceiverCompat;
import coroutines.LimitedTaskQueue;
import dispatchers.TaskDispatcher;
import events.LogEvent;
import exec.InlineExecutor;
import failures.RequestException;
import fonts.FontCallback;
import futures.ChainedFuture;
import futures.FutureUtils;
import handlers.ExceptionHandlers;
import health.HealthMonitor;
import holders.ResultHolder;
import jobs.JobRunner;
import lifecycle.ActivityTracker;
import measurement.AnalyticsController;
import measurement.AppIdentity;
import measurement.AppRecord;
import measurement.ConditionalProperty;
import measurement.ConsentState;
import measurement.ConsentSync;
import measurement.ConsentType;
import measurement.ConsentValue;
import measurement.DelayedRunner;
import measurement.DelayedTask;
import measurement.DeviceInfo;
import measurement.DmaConsent;
import measurement.EventRecord;
import measurement.Flags;
import measurement.GoogleAppIdResolver;
import measurement.JobServiceCallback;
import measurement.LogChannel;
import measurement.LongPreference;
import measurement.MeasurementConfig;
import measurement.MeasurementEngine;
import measurement.MeasurementHub;
import measurement.MeasurementLogger;
import measurement.MeasurementPrefs;
import measurement.MeasurementUtils;
import measurement.PendingTrigger;
import measurement.PropertyTask;
import measurement.PropertyValue;
import measurement.RemoteServiceClient;
import measurement.RetryRunnable;
import measurement.SafeValue;
import measurement.ScheduledComponent;
import measurement.ServiceConnectionCallback;
import measurement.SessionManager;
import measurement.StorageComponent;
import measurement.TcfPrefListener;
import measurement.UploadScheduler;
import measurement.WorkerThread;
import messaging.Connection;
import messaging.Request;
import platform.InstantAppCheck;
import platform.PackageWrapper;
import preferences.StringPreference;
import receiver.AppReceiver;
import results.ResultData;
import scanner.OptionConverter;
import scanner.ScannerSession;
import scopes.EmptyContext;
import support.InitParams;
import support.LogTask;
import tasks.ContinuationListener;
import tasks.FailureListener;
import tasks.SuccessContinuation;
import tasks.SuccessListenerStub;
import tasks.TaskExecutionException;
import tasks.TaskHandle;
import tasks.TaskSource;
import tasks.TaskThreads;
import text.ValueNode;
import ui.DismissAction;

/**
 * The kind is chosen at construction and never changes. A kind with no matching case falls to the
 * default branch, which treats target as a Runnable and payload as a LimitedTaskQueue.
 */
public final class TaskRunnable implements java.lang.Runnable {

    // selects which task run() performs
    public final int kind;
    /**
     * Not final because the default branch stores each task it polls from the queue here, which
     * lets this same instance carry the next task when it is handed back to the dispatcher.
     */
    public java.lang.Object target;
    /**
     * The second input of the branch. With the typed constructors this is the owning component
     * (hub, controller, task or callback) and is known to be non-null.
     */
    public final java.lang.Object payload;

    /**
     * Generic constructor with no checks. A null or wrongly typed argument for the chosen kind
     * only shows up as a ClassCastException or NullPointerException when run() executes that
     * branch.
     */
    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same as the generic constructor but with payload first. The boolean is never read; it only
     * tells the two overloads apart.
     */
    public TaskRunnable(Object payload, Object target, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Kind 11 starts the measurement hub. Only the hub is null-checked here; the init params are
     * first read inside run(), on the worker thread.
     */
    public TaskRunnable(InitParams initParams, MeasurementHub hub) {
        this.kind = 11;
        this.target = initParams;
        Objects.requireNonNull(hub);
        this.payload = hub;
    }

    /**
     * Kind 10 runs a delayed task through a scheduled component. The component is the target, so
     * it can hand this same object back to its own scheduler.
     */
    public TaskRunnable(DelayedTask task, ScheduledComponent component) {
        this.kind = 10;
        this.target = component;
        Objects.requireNonNull(task);
        this.payload = task;
    }

    /**
     * Kind 12 stores or removes a conditional property through the task's engine, depending on
     * whether the property has a value.
     */
    public TaskRunnable(PropertyTask task, ConditionalProperty property) {
        this.kind = 12;
        this.target = property;
        Objects.requireNonNull(task);
        this.payload = task;
    }

    /**
     * Kind 13 sends a clear request for the conditional property described by the bundle's keys.
     */
    public TaskRunnable(AnalyticsController controller, Bundle bundle) {
        this.kind = 13;
        this.target = bundle;
        Objects.requireNonNull(controller);
        this.payload = controller;
    }

    /**
     * Kind 14 forwards the flag to the controller's setMeasurementEnabled together with a fixed
     * second argument of true.
     */
    public TaskRunnable(AnalyticsController controller, Boolean enabled) {
        this.kind = 14;
        this.target = enabled;
        Objects.requireNonNull(controller);
        this.payload = controller;
    }

    /**
     * Kind 17 reacts to a lost or failed service connection reported to the callback's client.
     */
    public TaskRunnable(ServiceConnectionCallback callback, ConnectionFailure failure) {
        this.kind = 17;
        this.target = failure;
        Objects.requireNonNull(callback);
        this.payload = callback;
    }

    @Override
    public java.lang.String toString() {
        // Only kind 0 gets a custom description; every other kind falls back to Object.toString.
        switch (kind) {
            case 0: {
                DescriptionBuilder builder = new DescriptionBuilder(TaskRunnable.class.getSimpleName());
                // Appends a node to the end of the builder's linked list and moves the tail to it,
                // so the builder's output includes the callback held in payload.
                ValueNode node = new ValueNode(15, false);
                ((ValueNode) builder.tail).next = node;
                builder.tail = node;
                node.value = (FloatResultCallback) payload;
                return builder.toString();
            }
        }
        return super.toString();
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Reads the future's stored value field directly. A FutureFailure marker there
                // means the future failed, so the cause can reach onFailure without calling get().
                java.lang.Object value = ((BaseFuture) target).value;
                java.lang.Throwable failure;
                if (value instanceof FutureFailure) {
                    failure = ((FutureFailure) value).exception;
                } else {
                    failure = null;
                }
                if (failure == null) {
                    Object result;
                    try {
                        ObservableFuture future = (BaseFuture) target;
                        // Precondition: this branch runs only after the future completes. A future
                        // that is not done raises IllegalStateException, which the outer catch
                        // passes to onFailure.
                        if (!future.isDone()) {
                            throw new java.lang.IllegalStateException(MessageFormatter.lenientFormat("Future was expected to be done: %s", future));
                        }
                        // Uninterruptible get: an interrupt only sets a flag and retries get(),
                        // and the flag is restored on the current thread on both the success and
                        // the throw path, so callers still see the interrupt.
                        boolean interrupted = false;
                        while (true) {
                            try {
                                result = future.get();
                            } catch (InterruptedException e) {
                                interrupted = true;
                                continue;
                            } catch (Throwable e) {
                                if (interrupted) {
                                    Thread.currentThread().interrupt();
                                }
                                throw e;
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                            break;
                        }
                    } catch (ExecutionException e) {
                        ((FloatResultCallback) payload).onFailure(e.getCause());
                        return;
                    } catch (Throwable e) {
                        ((FloatResultCallback) payload).onFailure(e);
                        return;
                    }
                    // An ExecutionException is unwrapped to its cause above, and any other
                    // throwable, including the not-done state, reaches onFailure unchanged; this
                    // point is reached only with a result.
                    FloatResultCallback callback = (FloatResultCallback) payload;
                    java.lang.Float floatResult = (java.lang.Float) result;
                    // Only values of at least 1.0 are applied. For example, 1.5 updates and
                    // applies the controller, while 0.5 skips both, but busy is still cleared
                    // below.
                    if (floatResult >= 1.0F) {
                        ScaleController controller = callback.controller;
                        // The new value and the update are made under the controller's lock, so
                        // other code holding that lock sees them together; apply runs after the
                        // lock is released.
                        synchronized (controller.lock) {
                            controller.currentValue = floatResult;
                            controller.update(false);
                        }
                        callback.controller.apply(callback.source, callback.handle, floatResult, callback.extras);
                    }
                    // Clears the busy flag on every success path, whether or not the value was
                    // applied.
                    callback.controller.busy.set(false);
                } else {
                    ((FloatResultCallback) payload).onFailure(failure);
                }
                return;
            }
            case 1: {
                // Times out one IPC request. It fails only if the request is still pending; if a
                // response already removed the id, nothing happens.
                Connection connection = (Connection) this.target;
                int requestId = ((Request) this.payload).requestId;
                // Holding the connection's monitor makes lookup, removal and failure one step with
                // respect to other code that synchronizes on the same connection.
                synchronized (connection) {
                    Request request = connection.pendingRequests.get(requestId);
                    if (request != null) {
                        android.util.Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        connection.pendingRequests.remove(requestId);
                        request.fail(new RequestException("Timed out waiting for response", null));
                        // Runs after removal, so the idle check already sees the smaller pending
                        // set.
                        connection.releaseIfIdle();
                    }
                }
                return;
            }
            case 2: {
                // Copies the outcome of a finished input future into a chained future: the value,
                // cancellation, or the unwrapped cause of an ExecutionException.
                ChainedFuture future = (ChainedFuture) this.payload;
                try {
                    Object result = FutureUtils.getDone((Listenable) this.target);
                    Completer completer = future.completer;
                    // With no completer, the result is dropped.
                    if (completer != null) {
                        completer.set(result);
                    }
                } catch (java.util.concurrent.CancellationException e) {
                    // A cancelled input cancels the chained future with mayInterruptIfRunning set
                    // to false.
                    future.cancel(false);
                } catch (java.util.concurrent.ExecutionException e) {
                    Throwable cause = e.getCause();
                    Completer completer = future.completer;
                    if (completer != null) {
                        completer.setException(cause);
                    }
                } finally {
                    // The finally block drops the input reference on every outcome, including an
                    // unexpected runtime exception from getDone, which still propagates.
                    future.inputFuture = null;
                }
                return;
            }
            // Unregisters the change receiver from the host's context on whatever thread runs
            // this. The platform throws IllegalArgumentException if the receiver is not
            // registered, and this branch does not catch it.
            case 3: {
                ((ReceiverHost) this.payload).context.unregisterReceiver((ChangeReceiver) this.target);
                return;
            }
            case 4: {
                // Delivers the holder's result to the sink only when one is set; a null result
                // does nothing.
                ResultHolder holder = (ResultHolder) this.target;
                ResultSink sink = (ResultSink) this.payload;
                ResultData result = (ResultData) holder.result;
                if (result != null) {
                    sink.deliver(result);
                }
                return;
            }
            case 5: {
                // Resolves a reported connection failure only while the helper is started.
                // Otherwise it returns and leaves failureRef as it is.
                LifecycleHelper helper = (LifecycleHelper) this.payload;
                if (!helper.started) {
                    return;
                }
                ConnectionFailure failure = ((FailureRecord) this.target).failure;
                // a failure with a resolution is handed to GoogleApiActivity
                if (failure.errorCode != 0 && failure.resolution != null) {
                    // Starts the resolution through GoogleApiActivity with request code 1. The
                    // extras carry the pending intent, the failing client id and notify_manager
                    // set to false.
                    Activity activity = helper.getActivity();
                    PendingIntent pendingIntent = failure.resolution;
                    Checks.checkNotNull(pendingIntent);
                    int clientId = ((FailureRecord) this.target).clientId;
                    Intent intent = new Intent(activity, GoogleApiActivity.class);
                    intent.putExtra("pending_intent", pendingIntent);
                    intent.putExtra("failing_client_id", clientId);
                    intent.putExtra("notify_manager", false);
                    helper.fragment.startActivityForResult(intent, 1);
                    return;
                }
                // Second path: if the availability helper can produce a resolution intent for this
                // error code, it shows its own error dialog on the helper's fragment instead.
                Activity checkActivity = helper.getActivity();
                int errorCode = failure.errorCode;
                if (helper.availability.getResolutionIntent(errorCode, checkActivity, null) != null) {
                    Activity dialogActivity = helper.getActivity();
                    helper.availability.showErrorDialog(dialogActivity, helper.fragment, errorCode, helper);
                    return;
                }
                // For error code 18, an indeterminate progress dialog is shown and a package-added
                // receiver is registered to dismiss it.
                if (failure.errorCode == 18) {
                    Activity updatingActivity = helper.getActivity();
                    ProgressBar bar = new ProgressBar(updatingActivity, null, android.R.attr.progressBarStyleLarge);
                    bar.setIndeterminate(true);
                    bar.setVisibility(View.VISIBLE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(updatingActivity);
                    builder.setView(bar);
                    builder.setMessage(ErrorMessages.getErrorMessage(updatingActivity, 18));
                    // The positive button has empty text and no listener.
                    builder.setPositiveButton("", null);
                    AlertDialog dialog = builder.create();
                    AvailabilityHelper.showDialog(updatingActivity, dialog, "GooglePlayServicesUpdatingDialog", helper);
                    Context applicationContext = helper.getActivity().getApplicationContext();
                    // The dismiss action ties this runnable to the dialog; the receiver below runs
                    // it when it gets a broadcast.
                    DismissAction dismissAction = new DismissAction(this, dialog, 16, false);
                    // Package broadcasts carry a package data URI, so the filter needs the package
                    // scheme to match them.
                    IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                    filter.addDataScheme("package");
                    PackageAddedReceiver receiver = new PackageAddedReceiver(dismissAction);
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 33 the registration takes an export flag; here the receiver is
                    // registered as exported. Older versions use the two-argument overload.
                    if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                        applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                    } else {
                        applicationContext.registerReceiver(receiver, filter);
                    }
                    // Records the registering context on the receiver so the receiver can be
                    // unregistered from it later.
                    receiver.context = applicationContext;
                    // If no update is in progress at this point, the failure counts as resolved
                    // right away: the failure is cleared, the manager is told, the dialog is
                    // closed and the receiver is unregistered without waiting for a broadcast.
                    if (!PackageChecks.isUpdating(applicationContext)) {
                        helper.failureRef.set(null);
                        Handler handler = helper.apiManager.handler;
                        handler.sendMessage(handler.obtainMessage(ApiManager.FAILURES_RESOLVED));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Unregisters only while context is still set, then clears it, so a repeat
                        // pass through this block does nothing.
                        synchronized (receiver) {
                            Context registeredContext = receiver.context;
                            if (registeredContext != null) {
                                registeredContext.unregisterReceiver(receiver);
                            }
                            receiver.context = null;
                        }
                    }
                    return;
                }
                // Last path, with no resolution and no update case: the stored failure is cleared
                // and passed to the API manager with its client id.
                int failedClientId = ((FailureRecord) this.target).clientId;
                helper.failureRef.set(null);
                helper.apiManager.reportFailure(failure, failedClientId);
                return;
            }
            case 6: {
                // Detaches the activity tracker from the application's lifecycle callbacks.
                android.app.Application application = (android.app.Application) this.target;
                ActivityTracker tracker = (ActivityTracker) this.payload;
                application.unregisterActivityLifecycleCallbacks(tracker);
                return;
            }
            case 7: {
                // Cleanup loop. queue.remove() blocks, so this branch holds its thread until the
                // tracked set is empty. Interrupts are swallowed and the loop keeps waiting.
                java.lang.ref.ReferenceQueue queue = (java.lang.ref.ReferenceQueue) this.target;
                java.util.Set<TrackedReference> set = (java.util.Set<TrackedReference>) this.payload;
                while (!set.isEmpty()) {
                    try {
                        TrackedReference ref = (TrackedReference) queue.remove();
                        // A reference is handled only if removing it from its registry succeeds,
                        // so each one is processed once. A false result means it is already gone
                        // and is skipped.
                        if (ref.registry.remove(ref)) {
                            ref.clear();
                            Objects.requireNonNull(ref.cleanup);
                        }
                    } catch (java.lang.InterruptedException e) {
                    }
                }
                return;
            }
            case 8: {
                ScannerSession session = (ScannerSession) this.target;
                TaskSource taskSource = (TaskSource) this.payload;
                // Releases one hold on the scanner session. checkState fails if releases outnumber
                // acquisitions. Only the release that reaches zero closes the detector.
                int remaining = session.refCount.decrementAndGet();
                Checks.checkState(remaining >= 0);
                if (remaining == 0) {
                    synchronized (session) {
                        session.detector.release();
                        // closed is static, so it marks the class state rather than this session
                        // alone.
                        ScannerSession.closed = true;
                        LogEvent event = new LogEvent();
                        // The logged model type follows the session's bundled-model flag: thick
                        // when set, thin otherwise.
                        BarcodeModelType modelType = session.useBundledModel ? BarcodeModelType.TYPE_THICK : BarcodeModelType.TYPE_THIN;
                        EventLogger logger = session.logger;
                        event.modelType = modelType;
                        OptionsBuilder optionsBuilder = new OptionsBuilder(9);
                        optionsBuilder.formats = OptionConverter.convert(session.options);
                        event.options = new BarcodeOptionsEvent(optionsBuilder);
                        LogEventFactory factory = new LogEventFactory(event, 0);
                        EventName eventName = EventName.ON_DEVICE_BARCODE_CLOSE;
                        String sessionId = logger.getSessionId();
                        // The close event is logged on a background executor, so this branch does
                        // not wait on the logging.
                        BackgroundExecutor.INSTANCE.execute(new LogTask(logger, factory, eventName, sessionId, 4, false));
                    }
                    // Set outside the session lock, after the close work is done.
                    session.active.set(false);
                }
                // Both static caches are cleared on every release, not only the last one, and the
                // task source then completes with a null result.
                ResultCache.entries.clear();
                ImageCache.entries.clear();
                taskSource.setResult(null);
                return;
            }
            case 9: {
                androidx.camera.core.impl.FontCallbackHolder holder = (androidx.camera.core.impl.FontCallbackHolder) this.target;
                // Delivers the loaded typeface only if a callback is still registered on the
                // holder.
                FontCallback callback = (FontCallback) holder.callback;
                if (callback != null) {
                    callback.onFontLoaded((android.graphics.Typeface) this.payload);
                }
                return;
            }
            case 10: {
                ScheduledComponent component = (ScheduledComponent) this.target;
                // prepare() runs on every pass. On the main thread this same runnable is handed to
                // the scheduler's worker and the task waits for that second pass.
                component.prepare();
                if (com.google.firebase.firestore.ThreadCheck.isMainThread()) {
                    component.getScheduler().runOnWorker(this);
                } else {
                    DelayedTask task = (DelayedTask) this.payload;
                    // A scheduledTime of 0 means nothing is pending. Clearing it before execute
                    // makes a repeated run a no-op. For example, a time of 1500 runs the task
                    // once, and a second run finds 0 and skips it.
                    boolean pending = task.scheduledTime != 0L;
                    task.scheduledTime = 0L;
                    if (pending) {
                        task.execute();
                    }
                }
                return;
            }
            case 11: {
                // Hub start-up in a fixed order: create and register device info, identity,
                // storage and service client; initialize utils, prefs, identity details and the
                // upload scheduler; then receivers, consent, TCF, first-open time, app-id checks
                // and trigger fetch. initializedFlag is set at the very end.
                MeasurementHub hub = (MeasurementHub) this.payload;
                WorkerThread worker = hub.worker;
                MeasurementHub.ensureInitialized(worker);
                worker.checkOnWorker();
                MeasurementConfig config = hub.config;
                Objects.requireNonNull(config.hub);
                DeviceInfo deviceInfo = new DeviceInfo(hub);
                deviceInfo.registerEarly();
                hub.deviceInfo = deviceInfo;
                InitParams initParams = (InitParams) this.target;
                com.google.android.gms.internal.measurement.InitializationParams params = initParams.parameters;
                // With no init parameters, the dynamite version is recorded as 0.
                long dynamiteVersion = params == null ? 0L : params.dynamiteVersion;
                AppIdentity identity = new AppIdentity(hub, initParams.origin, dynamiteVersion);
                identity.register();
                hub.identity = identity;
                StorageComponent storage = new StorageComponent(hub);
                storage.register();
                hub.storage = storage;
                RemoteServiceClient serviceClient = new RemoteServiceClient(hub);
                serviceClient.register();
                hub.serviceClient = serviceClient;
                MeasurementUtils utils = hub.utils;
                // Each component has its own initialized flag. A second initialization throws, and
                // each successful one increments the hub's counter, which is compared with
                // expectedComponents further down.
                if (utils.initialized) {
                    throw new java.lang.IllegalStateException("Can't initialize twice");
                }
                utils.checkOnWorker();
                // A zero id from SecureRandom is redrawn once. A second zero only logs a warning,
                // and that value is stored.
                Random rand = new SecureRandom();
                long rngLong = rand.nextLong();
                if (rngLong == 0L) {
                    rngLong = rand.nextLong();
                    if (rngLong == 0L) {
                        MeasurementLogger utilsLogger = utils.hub.logger;
                        MeasurementHub.ensureInitialized(utilsLogger);
                        utilsLogger.warning.log("Utils falling back to Random for random id");
                    }
                }
                utils.randomId.set(rngLong);
                MeasurementHub utilsHub = utils.hub;
                utilsHub.initializedComponents.incrementAndGet();
                utils.initialized = true;
                MeasurementPrefs prefs = hub.prefs;
                if (prefs.initialized) {
                    throw new java.lang.IllegalStateException("Can't initialize twice");
                }
                // Opens the private measurement preferences. hasBeenOpened keeps the old value for
                // this start (false on the very first start), while true is written for later
                // starts.
                prefs.preferences = prefs.hub.context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
                prefs.hasBeenOpened = prefs.preferences.getBoolean("has_been_opened", false);
                if (!prefs.hasBeenOpened) {
                    android.content.SharedPreferences.Editor editor = prefs.preferences.edit();
                    editor.putBoolean("has_been_opened", true);
                    editor.apply();
                }
                // The flag value is clamped to at least 0, and checkArgument then requires it to
                // be above 0. For example, a flag of -5 becomes 0 and start-up throws.
                long max = Math.max(0L, Flags.healthMonitorWindow.get(null));
                HealthMonitor healthMonitor = new HealthMonitor();
                Objects.requireNonNull(prefs);
                healthMonitor.store = prefs;
                Checks.checkNotEmpty("health_monitor");
                Checks.checkArgument(max > 0L);
                // All three monitor keys share the health_monitor prefix in the same preferences
                // file.
                healthMonitor.startKey = "health_monitor:start";
                healthMonitor.countKey = "health_monitor:count";
                healthMonitor.valueKey = "health_monitor:value";
                healthMonitor.maxWindow = max;
                prefs.healthMonitor = healthMonitor;
                prefs.hub.initializedComponents.incrementAndGet();
                prefs.initialized = true;
                if (identity.initialized) {
                    throw new java.lang.IllegalStateException("Can't initialize twice");
                }
                MeasurementHub identityHub = identity.hub;
                MeasurementLogger versionLogger = identityHub.logger;
                MeasurementHub.ensureInitialized(versionLogger);
                versionLogger.verbose.logValues(identity.sdkVersion, identity.dynamiteVersion, "sdkVersion bundled with app, dynamiteVersion");
                android.content.Context context = identityHub.context;
                java.lang.String packageName = context.getPackageName();
                android.content.pm.PackageManager packageManager = context.getPackageManager();
                MeasurementLogger identityLogger = identityHub.logger;
                // Defaults used when the package manager is missing or a lookup fails: "unknown"
                // installer, "Unknown" name and version name, and Integer.MIN_VALUE as the version
                // code.
                java.lang.String installerPackageName = "unknown";
                String appName = "Unknown";
                String appVersionName = "Unknown";
                int appVersionCode = Integer.MIN_VALUE;
                if (packageManager == null) {
                    MeasurementHub.ensureInitialized(identityLogger);
                    SafeValue safeAppId = MeasurementLogger.safeAppId(packageName);
                    identityLogger.error.logValue("PackageManager is null, app identity information might be inaccurate. appId", safeAppId);
                } else {
                    try {
                        installerPackageName = packageManager.getInstallerPackageName(packageName);
                    } catch (IllegalArgumentException e) {
                        MeasurementHub.ensureInitialized(identityLogger);
                        SafeValue safeAppId = MeasurementLogger.safeAppId(packageName);
                        identityLogger.error.logValue("Error retrieving app installer package name. appId", safeAppId);
                    }
                    // A null installer becomes "manual_install", and one specific store package
                    // name becomes the empty string. If the lookup threw, the value stays
                    // "unknown".
                    if (installerPackageName == null) {
                        installerPackageName = "manual_install";
                    } else if ("com.android.vending".equals(installerPackageName)) {
                        installerPackageName = "";
                    }
                    try {
                        android.content.pm.PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        if (packageInfo != null) {
                            // The label replaces "Unknown" only when it is non-empty. The version
                            // fields are read whenever the package info is not null.
                            java.lang.CharSequence appLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            if (!android.text.TextUtils.isEmpty(appLabel)) {
                                appName = appLabel.toString();
                            }
                            appVersionName = packageInfo.versionName;
                            appVersionCode = packageInfo.versionCode;
                        }
                    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                        MeasurementHub.ensureInitialized(identityLogger);
                        SafeValue safeAppId = MeasurementLogger.safeAppId(packageName);
                        identityLogger.error.logValues(safeAppId, appName, "Error retrieving package info. appId, appName");
                    }
                }
                identity.packageName = packageName;
                identity.installerPackageName = installerPackageName;
                identity.versionName = appVersionName;
                identity.versionCode = appVersionCode;
                identity.appName = appName;
                identity.appTimestamp = 0L;
                // The state only chooses a log message; no branch changes behaviour. Values other
                // than the listed ones also log an invalid-state error.
                int measurementState = identityHub.getMeasurementState();
                switch (measurementState) {
                    case 0: {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.verbose.log("App measurement collection enabled");
                        break;
                    }
                    case 1: {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.info.log("App measurement deactivated via the manifest");
                        break;
                    }
                    case 3: {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                        break;
                    }
                    case 4: {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled via the manifest");
                        break;
                    }
                    case 6: {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.notice.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                        break;
                    }
                    case 7: {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled via the global data collection setting");
                        break;
                    }
                    case 8: {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled due to denied storage consent");
                        break;
                    }
                    default: {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled");
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.fatal.log("Invalid scion state in identity");
                        break;
                    }
                }
                // googleAppId stays empty when the resolver returns null or empty, or throws
                // IllegalStateException. The enabled message is logged only for state 0.
                identity.googleAppId = "";
                try {
                    String appId = GoogleAppIdResolver.resolve(context, identityHub.appIdOverride);
                    identity.googleAppId = !android.text.TextUtils.isEmpty(appId) ? appId : "";
                    if (measurementState == 0) {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.verbose.logValues(identity.packageName, identity.googleAppId, "App measurement enabled for app package, google app id");
                    }
                } catch (IllegalStateException e) {
                    MeasurementHub.ensureInitialized(identityLogger);
                    SafeValue safeAppId = MeasurementLogger.safeAppId(packageName);
                    identityLogger.error.logValues(safeAppId, e, "Fetching Google App Id failed with exception. appId");
                }
                // The metadata key holds a string-array resource id. A missing bundle or a missing
                // resource only logs an error and leaves safelistedEvents null.
                identity.safelistedEvents = null;
                MeasurementConfig identityConfig = identityHub.config;
                Checks.checkNotEmpty("analytics.safelisted_events");
                BaseBundle bundle = identityConfig.getMetadataBundle();
                MeasurementHub configHub = identityConfig.hub;
                java.lang.Integer resourceId = null;
                if (bundle == null) {
                    MeasurementLogger configLogger = configHub.logger;
                    MeasurementHub.ensureInitialized(configLogger);
                    configLogger.error.log("Failed to load metadata: Metadata bundle is null");
                } else if (bundle.containsKey("analytics.safelisted_events")) {
                    resourceId = bundle.getInt("analytics.safelisted_events");
                }
                java.util.List<java.lang.String> list = null;
                if (resourceId != null) {
                    try {
                        java.lang.String[] array = configHub.context.getResources().getStringArray(resourceId);
                        if (array != null) {
                            list = java.util.Arrays.asList(array);
                        }
                    } catch (android.content.res.Resources.NotFoundException nfe) {
                        MeasurementLogger configLogger = configHub.logger;
                        MeasurementHub.ensureInitialized(configLogger);
                        configLogger.error.logValue("Failed to load string array from metadata: resource not found", nfe);
                    }
                }
                if (list != null) {
                    if (list.isEmpty()) {
                        MeasurementHub.ensureInitialized(identityLogger);
                        identityLogger.notice.log("Safelisted event list is empty. Ignoring");
                    } else {
                        // the list is only kept when every name is a valid event name
                        boolean allValid = true;
                        // One invalid name discards the whole list. For example, with one valid
                        // name and one invalid name, safelistedEvents stays null.
                        java.util.Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            String eventName = (String) iterator.next();
                            MeasurementUtils eventUtils = identityHub.utils;
                            MeasurementHub.ensurePresent(eventUtils);
                            if (!eventUtils.isValidEventName("safelisted event", eventName)) {
                                allValid = false;
                                break;
                            }
                        }
                        if (allValid) {
                            identity.safelistedEvents = list;
                        }
                    }
                }
                // The instant-app flag is 1 or 0, and forced to 0 when there is no package
                // manager.
                if (packageManager == null) {
                    identity.instantAppFlag = 0;
                } else {
                    identity.instantAppFlag = InstantAppCheck.isInstantApp(context) ? 1 : 0;
                }
                identity.hub.initializedComponents.incrementAndGet();
                identity.initialized = true;
                UploadScheduler uploadScheduler = new UploadScheduler(hub);
                uploadScheduler.register();
                hub.uploadScheduler = uploadScheduler;
                if (uploadScheduler.initialized) {
                    throw new java.lang.IllegalStateException("Can't initialize twice");
                }
                // The scheduler keeps the platform JobScheduler system service for later upload
                // jobs.
                uploadScheduler.jobScheduler = (JobScheduler) uploadScheduler.hub.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                uploadScheduler.hub.initializedComponents.incrementAndGet();
                uploadScheduler.initialized = true;
                MeasurementLogger logger = hub.logger;
                MeasurementHub.ensureInitialized(logger);
                LogChannel info = logger.info;
                info.logValue("App measurement initialized, version", config.getVersion());
                MeasurementHub.ensureInitialized(logger);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                java.lang.String appPackage = identity.getAppPackage();
                if (utils.isDebugApp(appPackage, config.debugPackage)) {
                    MeasurementHub.ensureInitialized(logger);
                    info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                } else {
                    MeasurementHub.ensureInitialized(logger);
                    StringBuilder message = new StringBuilder();
                    message.append("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ");
                    message.append(appPackage);
                    info.log(message.toString());
                }
                MeasurementHub.ensureInitialized(logger);
                LogChannel debug = logger.debug;
                debug.log("Debug-level message logging enabled");
                int expectedComponents = hub.expectedComponents;
                java.util.concurrent.atomic.AtomicInteger initializedComponents = hub.initializedComponents;
                int initializedCount = initializedComponents.get();
                LogChannel error = logger.error;
                // A count mismatch is only logged; start-up continues and the hub is still marked
                // ready below.
                if (expectedComponents != initializedCount) {
                    MeasurementHub.ensureInitialized(logger);
                    error.logValues(hub.expectedComponents, initializedComponents.get(), "Not all components initialized");
                }
                hub.ready = true;
                WorkerThread readyWorker = hub.worker;
                MeasurementHub.ensureInitialized(readyWorker);
                readyWorker.checkOnWorker();
                MeasurementHub.ensureNotNull(hub.uploadScheduler);
                com.google.android.gms.internal.measurement.UploadEligibility eligibility = hub.uploadScheduler.getUploadEligibility();
                com.google.android.gms.internal.measurement.FlagSet.ensureLoaded();
                boolean triggerFetchEnabled = config.isFlagEnabled(null, Flags.triggerUriFetch);
                boolean uploadEligible = eligibility == com.google.android.gms.internal.measurement.UploadEligibility.CLIENT_UPLOAD_ELIGIBLE;
                boolean triggersSupported = false;
                // Trigger URIs count as supported only when the fetch flag is on and utils reports
                // support value 1.
                if (triggerFetchEnabled) {
                    utils.checkOnWorker();
                    if (utils.getTriggerUriSupport() == 1L) {
                        triggersSupported = true;
                    }
                }
                // The app receiver for both broadcast actions is registered if triggers are
                // supported or uploads are eligible. An upload is scheduled with the flag delay
                // only when eligible.
                if (triggersSupported || uploadEligible) {
                    utils.checkOnWorker();
                    android.content.IntentFilter intentFilter = new android.content.IntentFilter();
                    intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    intentFilter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    AppReceiver appReceiver = new AppReceiver(utilsHub);
                    ReceiverCompat.registerReceiver(utilsHub.context, appReceiver, intentFilter);
                    MeasurementLogger receiverLogger = utilsHub.logger;
                    MeasurementHub.ensureInitialized(receiverLogger);
                    receiverLogger.debug.log("Registered app receiver");
                    if (uploadEligible) {
                        MeasurementHub.ensureNotNull(hub.uploadScheduler);
                        hub.uploadScheduler.scheduleUpload(Flags.uploadJobDelay.get(null));
                    }
                }
                ConsentState consent = prefs.getConsent();
                ConsentValue adStorage = config.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentValue analyticsStorage = config.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                ConsentValue uninitialized = ConsentValue.UNINITIALIZED;
                AnalyticsController controller = hub.controller;
                ConsentState manifestConsent;
                // Manifest storage defaults at source -10 replace stored consent when either one
                // is set and canOverride allows it. The stored source defaults to 100 when none is
                // saved.
                if ((adStorage != uninitialized || analyticsStorage != uninitialized)
                        && ConsentState.canOverride(-10, prefs.getPreferences().getInt("consent_source", 100))) {
                    EnumMap map = new EnumMap(ConsentType.class);
                    map.put(ConsentType.AD_STORAGE, adStorage);
                    map.put(ConsentType.ANALYTICS_STORAGE, analyticsStorage);
                    manifestConsent = new ConsentState(map, -10);
                } else {
                    // Without manifest defaults but with an app id, a stored source of 0, 10, 30
                    // or 40 is replaced by an empty consent at -10. The consent applied below is
                    // still the stored one.
                    if (!android.text.TextUtils.isEmpty(hub.getIdentity().getGoogleAppId())) {
                        int source = consent.source;
                        if (source == 0 || source == 30 || source == 10 || source == 40) {
                            MeasurementHub.ensureStarted(controller);
                            controller.setConsent(new ConsentState(-10), false);
                        }
                    }
                    manifestConsent = null;
                }
                if (manifestConsent != null) {
                    MeasurementHub.ensureStarted(controller);
                    controller.setConsent(manifestConsent, true);
                    consent = manifestConsent;
                }
                MeasurementHub.ensureStarted(controller);
                controller.applyConsent(consent);
                prefs.checkOnWorker();
                // The DMA consent source comes from the stored settings string. It decides below
                // whether manifest or bundle values may override.
                int dmaSource = DmaConsent.fromString(prefs.getPreferences().getString("dma_consent_settings", null)).source;
                ConsentValue adPersonalization = config.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                LogChannel verbose = logger.verbose;
                // The ad personalization default is only logged here; it is not applied in this
                // branch.
                if (adPersonalization != uninitialized) {
                    MeasurementHub.ensureInitialized(logger);
                    verbose.logValue("Default ad personalization consent from Manifest", adPersonalization);
                }
                ConsentValue adUserData = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                // Only the first matching case runs: the manifest ad-user-data value at -10 when
                // canOverride allows it; otherwise, with an app id and DMA source 0 or 30, an
                // empty DMA consent at -10; otherwise, with no app id, the init-params bundle at
                // source 30.
                if (adUserData != uninitialized && ConsentState.canOverride(-10, dmaSource)) {
                    MeasurementHub.ensureStarted(controller);
                    EnumMap map = new EnumMap(ConsentType.class);
                    map.put(ConsentType.AD_USER_DATA, adUserData);
                    controller.setDmaConsent(new DmaConsent(map, -10, null, null), true);
                } else if (!android.text.TextUtils.isEmpty(hub.getIdentity().getGoogleAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                    MeasurementHub.ensureStarted(controller);
                    controller.setDmaConsent(new DmaConsent((java.lang.Boolean) null, -10, (java.lang.Boolean) null, (java.lang.String) null), true);
                } else if (android.text.TextUtils.isEmpty(hub.getIdentity().getGoogleAppId())) {
                    com.google.android.gms.internal.measurement.InitializationParams initValues = initParams.parameters;
                    if (initValues != null) {
                        android.os.Bundle consentBundle = initValues.dmaConsent;
                        if (consentBundle != null && ConsentState.canOverride(30, dmaSource)) {
                            DmaConsent bundleConsent = DmaConsent.fromBundle(30, consentBundle);
                            // only applied when at least one value is set
                            boolean anySet = false;
                            java.util.Iterator iterator = bundleConsent.consents.values().iterator();
                            while (iterator.hasNext()) {
                                if ((ConsentValue) iterator.next() != ConsentValue.UNINITIALIZED) {
                                    anySet = true;
                                    break;
                                }
                            }
                            if (anySet) {
                                MeasurementHub.ensureStarted(controller);
                                controller.setDmaConsent(bundleConsent, true);
                            }
                        }
                    }
                }
                java.lang.Boolean tcfEnabled = config.getBooleanSetting("google_analytics_tcf_data_enabled");
                MeasurementHub controllerHub = controller.hub;
                // TCF stays on unless the setting is explicitly false; an unset setting counts as
                // enabled.
                if (tcfEnabled == null || tcfEnabled) {
                    MeasurementHub.ensureInitialized(logger);
                    debug.log("TCF client enabled.");
                    MeasurementHub.ensureStarted(controller);
                    controller.checkOnWorker();
                    MeasurementLogger controllerLogger = controllerHub.logger;
                    MeasurementHub.ensureInitialized(controllerLogger);
                    controllerLogger.debug.log("Register tcfPrefChangeListener.");
                    // The runner and listener are created only once, so later registrations reuse
                    // the same listener object.
                    if (controller.tcfListener == null) {
                        controller.tcfRunner = new DelayedRunner(controller, controllerHub, 2);
                        controller.tcfListener = new TcfPrefListener(controller);
                    }
                    MeasurementPrefs controllerPrefs = controllerHub.prefs;
                    MeasurementHub.ensurePresent(controllerPrefs);
                    controllerPrefs.getTcfPreferences().registerOnSharedPreferenceChangeListener(controller.tcfListener);
                    MeasurementHub.ensureStarted(controller);
                    controller.loadTcfData();
                }
                LongPreference firstOpenTime = prefs.firstOpenTime;
                long storedFirstOpen = firstOpenTime.get();
                long startTime = hub.startTime;
                // First-open time is saved only when none is stored yet (0). An app id change
                // below resets it to this start time.
                if (storedFirstOpen == 0L) {
                    MeasurementHub.ensureInitialized(logger);
                    verbose.logValue("Persisting first open", startTime);
                    firstOpenTime.set(startTime);
                }
                MeasurementHub.ensureStarted(controller);
                ConsentSync consentSync = controller.consentSync;
                // Drops the pending DMA consent value when consent sync is enabled and has one
                // pending.
                if (consentSync.isEnabled() && consentSync.isPending()) {
                    MeasurementPrefs syncPrefs = consentSync.hub.prefs;
                    MeasurementHub.ensurePresent(syncPrefs);
                    syncPrefs.pendingDmaConsent.set(null);
                }
                if (!hub.isUploadPossible()) {
                    // When uploading is impossible, problems are logged only if measurement is
                    // enabled. Nothing is logged when it is disabled.
                    if (hub.isMeasurementEnabled()) {
                        if (!utils.hasPermission(Manifest.permission.INTERNET)) {
                            MeasurementHub.ensureInitialized(logger);
                            error.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
                            MeasurementHub.ensureInitialized(logger);
                            error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        android.content.Context hubContext = hub.context;
                        // Receiver and service checks are skipped for instant-app callers and for
                        // service-side configs.
                        if (!PackageWrapper.of(hubContext).isCallerInstantApp() && !config.isServiceSide()) {
                            if (!MeasurementUtils.isReceiverEnabled(hubContext)) {
                                MeasurementHub.ensureInitialized(logger);
                                error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(hubContext)) {
                                MeasurementHub.ensureInitialized(logger);
                                error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementHub.ensureInitialized(logger);
                        error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    boolean emptyAppId = android.text.TextUtils.isEmpty(hub.getIdentity().getGoogleAppId());
                    StringPreference appInstanceId = prefs.appInstanceId;
                    if (!emptyAppId) {
                        java.lang.String currentAppId = hub.getIdentity().getGoogleAppId();
                        prefs.checkOnWorker();
                        java.lang.String storedAppId = prefs.getPreferences().getString("gmp_app_id", null);
                        boolean emptyCurrent = android.text.TextUtils.isEmpty(currentAppId);
                        boolean emptyStored = android.text.TextUtils.isEmpty(storedAppId);
                        // A stored app id that differs from the current one wipes all preferences
                        // except measurement_enabled, resets the local store and service
                        // connection, resets first open and clears the instance id. For example,
                        // stored x and current y trigger the wipe, while an empty stored id only
                        // saves the current one.
                        if (!emptyCurrent && !emptyStored) {
                            Checks.checkNotNull(currentAppId);
                            if (!currentAppId.equals(storedAppId)) {
                                MeasurementHub.ensureInitialized(logger);
                                info.log("Rechecking which service to use due to a GMP App Id change");
                                prefs.checkOnWorker();
                                java.lang.Boolean measurementEnabled = null;
                                if (prefs.getPreferences().contains("measurement_enabled")) {
                                    measurementEnabled = prefs.getPreferences().getBoolean("measurement_enabled", true);
                                }
                                android.content.SharedPreferences.Editor clearEditor = prefs.getPreferences().edit();
                                clearEditor.clear();
                                clearEditor.apply();
                                if (measurementEnabled != null) {
                                    prefs.checkOnWorker();
                                    android.content.SharedPreferences.Editor restoreEditor = prefs.getPreferences().edit();
                                    restoreEditor.putBoolean("measurement_enabled", measurementEnabled);
                                    restoreEditor.apply();
                                }
                                hub.getLocalStore().resetData();
                                hub.serviceClient.resetConnection();
                                hub.serviceClient.refreshState();
                                firstOpenTime.set(startTime);
                                appInstanceId.set(null);
                            }
                        }
                        // The current app id is saved on every start that has one, so the next
                        // start compares against it.
                        java.lang.String newAppId = hub.getIdentity().getGoogleAppId();
                        prefs.checkOnWorker();
                        android.content.SharedPreferences.Editor appIdEditor = prefs.getPreferences().edit();
                        appIdEditor.putString("gmp_app_id", newAppId);
                        appIdEditor.apply();
                    }
                    // Without analytics storage consent, the saved instance id is cleared before
                    // the controller caches it, so the controller then holds null.
                    if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        appInstanceId.set(null);
                    }
                    MeasurementHub.ensureStarted(controller);
                    java.lang.String instanceId = appInstanceId.get();
                    controller.appInstanceId.set(instanceId);
                    try {
                        // If the class named here cannot be loaded, a leftover rollout state is
                        // cleared with a warning.
                        utilsHub.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (java.lang.ClassNotFoundException e) {
                        StringPreference rolloutState = prefs.rolloutState;
                        if (!android.text.TextUtils.isEmpty(rolloutState.get())) {
                            MeasurementHub.ensureInitialized(logger);
                            logger.warning.log("Remote config removed with active feature rollouts");
                            rolloutState.set(null);
                        }
                    }
                    if (!android.text.TextUtils.isEmpty(hub.getIdentity().getGoogleAppId())) {
                        boolean enabled = hub.isMeasurementEnabled();
                        SharedPreferences preferences = prefs.preferences;
                        // Deferred collection is saved as the opposite of enabled, but only when
                        // no value is stored yet and the config has no override.
                        if ((preferences == null ? true : !preferences.contains("deferred_analytics_collection"))
                                && !config.hasDeferredCollectionOverride()) {
                            prefs.setDeferredCollection(!enabled);
                        }
                        if (enabled) {
                            MeasurementHub.ensureStarted(controller);
                            controller.startCollection();
                        }
                        SessionManager sessionManager = hub.sessionManager;
                        MeasurementHub.ensureStarted(sessionManager);
                        sessionManager.tracker.restart();
                        // Asks the service client for the instance id through a new empty
                        // reference, then applies the stored config.
                        hub.getServiceClient().requestAppInstanceId(new java.util.concurrent.atomic.AtomicReference<>());
                        hub.getServiceClient().applyStoredConfig(prefs.storedConfig.read());
                    }
                }
                com.google.android.gms.internal.measurement.FlagSet.ensureLoaded();
                if (config.isFlagEnabled(null, Flags.triggerUriFetch)) {
                    utils.checkOnWorker();
                    if (utils.getTriggerUriSupport() == 1L) {
                        // Wait time is the boot delay in milliseconds plus a random 0 to 4999 ms,
                        // minus the time since boot, with a floor of 500 ms. For example, a 90 s
                        // flag and a random 1200 give 91200 ms; after 60000 ms of uptime the wait
                        // is 31200 ms, and after 200000 ms it is 500 ms.
                        long delay = Flags.bootFetchDelaySeconds.get(null) * 1000L + new java.util.Random().nextInt(5000);
                        long timeSinceBoot = android.os.SystemClock.elapsedRealtime();
                        long waitTime = Math.max(500L, delay - timeSinceBoot);
                        if (waitTime > 500L) {
                            MeasurementHub.ensureInitialized(logger);
                            verbose.logValue("Waiting to fetch trigger URIs until some time after boot. Delay in millis", waitTime);
                        }
                        MeasurementHub.ensureStarted(controller);
                        controller.checkOnWorker();
                        // The trigger runner is created once and rescheduled on later starts.
                        if (controller.triggerRunner == null) {
                            controller.triggerRunner = new DelayedRunner(controller, controllerHub, 0);
                        }
                        controller.triggerRunner.schedule(waitTime);
                    }
                }
                // Set last, so it is only set when every step above returned without throwing.
                prefs.initializedFlag.set(true);
                return;
            }
            case 12: {
                // The engine is made ready first. A property with a null value is removed and any
                // other property is stored, but only when the engine has a record for its app id;
                // otherwise nothing happens.
                PropertyTask task = (PropertyTask) this.payload;
                task.engine.ensureReady();
                ConditionalProperty conditionalProperty = (ConditionalProperty) this.target;
                Object value = conditionalProperty.property.getValue();
                if (value == null) {
                    MeasurementEngine engine = task.engine;
                    String appId = conditionalProperty.appId;
                    Checks.checkNotNull(appId);
                    AppRecord appRecord = engine.getAppRecord(appId);
                    if (appRecord != null) {
                        engine.removeConditionalProperty(conditionalProperty, appRecord);
                    }
                } else {
                    MeasurementEngine engine = task.engine;
                    String appId = conditionalProperty.appId;
                    Checks.checkNotNull(appId);
                    AppRecord appRecord = engine.getAppRecord(appId);
                    if (appRecord != null) {
                        engine.storeConditionalProperty(conditionalProperty, appRecord);
                    }
                }
                return;
            }
            case 13: {
                // Must run on the worker while the controller is active. The bundle must carry a
                // non-empty name.
                AnalyticsController controller = (AnalyticsController) this.payload;
                controller.checkOnWorker();
                controller.checkActive();
                android.os.Bundle bundle = (android.os.Bundle) this.target;
                String name = bundle.getString("name");
                Checks.checkNotEmpty(name);
                MeasurementHub hub = controller.hub;
                // With measurement disabled the clear is only logged and nothing is sent.
                if (!hub.isMeasurementEnabled()) {
                    MeasurementLogger logger = hub.logger;
                    MeasurementHub.ensureInitialized(logger);
                    logger.verbose.log("Conditional property not cleared since app measurement is disabled");
                } else {
                    PropertyValue propertyValue = new PropertyValue(0L, null, name, "");
                    EventRecord expiredEvent;
                    // An expired event that createEvent rejects with IllegalArgumentException ends
                    // this branch silently, without sending anything.
                    try {
                        MeasurementUtils utils = hub.utils;
                        MeasurementHub.ensurePresent(utils);
                        expiredEvent = utils.createEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true);
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    // The property is rebuilt from the bundle's keys, with an empty-origin value
                    // for the name and the creation timestamp also used for the expired event.
                    ConditionalProperty property = new ConditionalProperty(bundle.getString("app_id"), "", propertyValue, bundle.getLong("creation_timestamp"), bundle.getBoolean("active"), bundle.getString("trigger_event_name"), null, bundle.getLong("trigger_timeout"), null, bundle.getLong("time_to_live"), expiredEvent);
                    hub.getServiceClient().sendConditionalProperty(property);
                }
                return;
            }
            case 14: {
                AnalyticsController controller = (AnalyticsController) this.payload;
                // The Boolean target goes straight to the controller together with the fixed flag
                // true.
                controller.setMeasurementEnabled((java.lang.Boolean) this.target, true);
                return;
            }
            case 15: {
                // No typed constructor sets kind 15: the controller is the target and the payload
                // is a list of pending triggers.
                AnalyticsController controller = (AnalyticsController) this.target;
                controller.checkOnWorker();
                // Does nothing below API 30. The gate also covers SparseArray.contains, which
                // exists only from API 30.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return;
                }
                MeasurementPrefs prefs = controller.hub.prefs;
                MeasurementHub.ensurePresent(prefs);
                android.util.SparseArray lastBundleStartTimestamps = prefs.getJobStartTimes();
                for (PendingTrigger job : (java.util.List<PendingTrigger>) this.payload) {
                    int jobId = job.jobId;
                    // A trigger is queued if its job id has no saved start time or the saved time
                    // is older than the trigger. For example, saved 100 and trigger 150 is queued,
                    // while saved 200 is skipped.
                    if (!lastBundleStartTimestamps.contains(jobId) || ((java.lang.Long) lastBundleStartTimestamps.get(jobId)).longValue() < job.timestamp) {
                        controller.getPendingTriggers().add(job);
                    }
                }
                // Runs whether or not any trigger was added.
                controller.processTriggers();
                return;
            }
            case 16: {
                AnalyticsController controller = (AnalyticsController) this.target;
                MeasurementHub hub = controller.hub;
                AppIdentity identity = hub.getIdentity();
                java.lang.String previous = identity.deletedEventParams;
                java.lang.String autoEventParamsDeletedEvent = (java.lang.String) this.payload;
                // A refresh happens only when there was a previous value and it differs. Going
                // from null to a value, or keeping the same value, only stores it.
                boolean changed = previous != null && !previous.equals(autoEventParamsDeletedEvent);
                identity.deletedEventParams = autoEventParamsDeletedEvent;
                if (changed) {
                    hub.getIdentity().refreshEventParams();
                }
                return;
            }
            case 17: {
                ServiceConnectionCallback callback = (ServiceConnectionCallback) this.payload;
                RemoteServiceClient client = callback.client;
                // The connection reference is cleared first, for both outcomes below.
                client.connection = null;
                ConnectionFailure failure = (ConnectionFailure) this.target;
                // Only code 7777 gets a delayed retry through a lazily created one-thread
                // scheduler, wrapping this runnable. Every other code goes to handleDisconnect.
                if (failure.errorCode == 7777) {
                    if (client.retryExecutor == null) {
                        client.retryExecutor = java.util.concurrent.Executors.newScheduledThreadPool(1);
                    }
                    client.retryExecutor.schedule(new RetryRunnable(1, this), Flags.serviceReconnectDelay.get(null), java.util.concurrent.TimeUnit.MILLISECONDS);
                    return;
                }
                client.handleDisconnect();
                return;
            }
            case 18: {
                // Logs the finished upload and tells the job service that the job with these
                // parameters is done.
                JobRunner runner = (JobRunner) this.target;
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                ((JobServiceCallback) runner.service).jobFinished((android.app.job.JobParameters) this.payload);
                return;
            }
            case 19: {
                // Applies the continuation to the finished task. A TaskExecutionException is
                // unwrapped when its cause is an Exception, and any failure goes to the result
                // task.
                ContinuationListener listener = (ContinuationListener) this.payload;
                TaskHandle next;
                try {
                    next = listener.continuation.apply((TaskHandle) this.target);
                } catch (TaskExecutionException e) {
                    if (e.getCause() instanceof java.lang.Exception) {
                        listener.resultTask.setException((java.lang.Exception) e.getCause());
                        return;
                    }
                    listener.resultTask.setException(e);
                    return;
                } catch (Exception e) {
                    listener.resultTask.setException(e);
                    return;
                }
                // A null task from the continuation fails the chain with NullPointerException
                // through onFailure rather than setException.
                if (next == null) {
                    listener.onFailure(new java.lang.NullPointerException("Continuation returned null"));
                    return;
                }
                // The listener subscribes to the success, failure and cancel outcomes of the
                // returned task on the immediate executor, so that task's outcome reaches the
                // result task.
                InlineExecutor executor = TaskThreads.immediate;
                next.addSuccessListener(executor, listener);
                next.addFailureListener(executor, listener);
                next.addCancelListener(executor, listener);
                return;
            }
            case 20: {
                SuccessListenerStub stub = (SuccessListenerStub) this.payload;
                // Under the source's lock, the failed task's exception goes to the failure
                // listener only if one is still set. checkNotNull requires the task to hold an
                // exception.
                synchronized (stub.source) {
                    FailureListener failureListener = stub.listener;
                    if (failureListener != null) {
                        java.lang.Exception exception = ((TaskHandle) this.target).getException();
                        Checks.checkNotNull(exception);
                        failureListener.onFailure(exception);
                    }
                }
                return;
            }
            case 21: {
                SuccessListenerStub stub = (SuccessListenerStub) this.payload;
                TaskHandle next;
                try {
                    // Passes the finished task's result to the success continuation. A
                    // CancellationException maps to onCanceled, and other failures map to
                    // onFailure, unwrapped like the case above.
                    next = ((SuccessContinuation) stub.source).then(((TaskHandle) this.target).getResult());
                } catch (TaskExecutionException e) {
                    if (e.getCause() instanceof java.lang.Exception) {
                        stub.onFailure((java.lang.Exception) e.getCause());
                        return;
                    }
                    stub.onFailure(e);
                    return;
                } catch (java.util.concurrent.CancellationException e) {
                    stub.onCanceled();
                    return;
                } catch (Exception e) {
                    stub.onFailure(e);
                    return;
                }
                // A null returned task counts as a failure. Otherwise the stub listens to all
                // three outcomes of the returned task on the immediate executor.
                if (next == null) {
                    stub.onFailure(new java.lang.NullPointerException("Continuation returned null"));
                    return;
                }
                InlineExecutor executor = TaskThreads.immediate;
                next.addSuccessListener(executor, stub);
                next.addFailureListener(executor, stub);
                next.addCancelListener(executor, stub);
                return;
            }
            case 22: {
                AuthHandler handler = (AuthHandler) this.payload;
                AuthState state = handler.state;
                // A default callback is created lazily, so the auth result is always delivered to
                // some callback.
                if (state.callback == null) {
                    state.callback = new DefaultAuthCallback();
                }
                state.callback.onAuthenticationSucceeded((AuthResult) this.target);
                return;
            }
            default: {
                // runs queued tasks, handing the rest back to the dispatcher after 16 of them
                int count = 0;
                LimitedTaskQueue queue;
                // A throwing task goes to the exception handler and does not stop the loop. An
                // empty queue ends the branch without re-dispatching.
                do {
                    try {
                        ((java.lang.Runnable) this.target).run();
                    } catch (java.lang.Throwable e) {
                        ExceptionHandlers.handle(EmptyContext.INSTANCE, e);
                    }
                    queue = (LimitedTaskQueue) this.payload;
                    Runnable command = queue.pollTask();
                    if (command == null) {
                        return;
                    }
                    // The polled task becomes the target, so the next pass, or the next dispatch,
                    // runs it.
                    this.target = command;
                } while (++count < 16);
                // After 16 runs the 17th polled task is still held in target, and this runnable is
                // handed back to the dispatcher. For example, a start task plus 20 queued tasks
                // run as 16 in the first pass and 5 in the second.
                TaskDispatcher dispatcher = queue.dispatcher;
                dispatcher.dispatch(queue, this);
                return;
            }
        }
    }

}
