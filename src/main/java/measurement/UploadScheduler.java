/*
 * Reports whether upload jobs can run on the client and schedules the single upload job through
 * the platform JobScheduler. The scheduler launches MeasurementJobService once the minimum latency
 * has passed.
 */
package measurement;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

import com.google.android.gms.internal.measurement.UploadEligibility;

/** Schedules uploads as jobs for MeasurementJobService. */
public final class UploadScheduler extends ScheduledComponent {

    /**
     * Every upload job uses this one fixed id, so each schedule call replaces the pending job
     * instead of adding another.
     */
    public static final int JOB_ID = 0x6d656173;
    // Set when kind 11 initializes this component.
    public JobScheduler jobScheduler;

    public UploadScheduler(MeasurementHub hub) {
        super(hub);
    }

    /**
     * The checks run in order: a missing scheduler is reported before a service that the manifest
     * does not enable, and the client is eligible only when both checks pass.
     */
    public UploadEligibility getUploadEligibility() {
        if (jobScheduler == null) {
            return UploadEligibility.MISSING_JOB_SCHEDULER;
        }
        if (!MeasurementUtils.isServiceEnabled(hub.context)) {
            return UploadEligibility.NOT_ENABLED_IN_MANIFEST;
        }
        return UploadEligibility.CLIENT_UPLOAD_ELIGIBLE;
    }

    /** Replaces the pending upload job with one that starts after delayMs. */
    public void scheduleUpload(Long delayMs) {
        prepare();
        hub.logger.verbose.logValue("Scheduling upload with JobScheduler, delay", delayMs);
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(hub.context, MeasurementJobService.class))
                .setMinimumLatency(delayMs)
                .build());
    }
}
