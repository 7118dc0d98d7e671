/*
 * Answers job starts by posting a kind 18 task, carrying a JobRunner for this service and the job
 * parameters, onto the main looper.
 */
package measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskRunnable;
import jobs.JobRunner;

/** The manifest's job service that UploadScheduler schedules; each job ends through kind 18. */
public final class MeasurementJobService extends JobService implements JobServiceCallback {

    @Override
    public boolean onStartJob(JobParameters params) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(new JobRunner(this), 18, params));
        // Returning true keeps the job running until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public void jobFinished(JobParameters params) {
        // false asks the system not to reschedule the job.
        jobFinished(params, false);
    }
}
