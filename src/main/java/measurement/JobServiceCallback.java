/*
 * Single-method callback that finishes the job for the given parameters.
 */
package measurement;

import android.app.job.JobParameters;

/** Implemented by the job service: finishes a job it started. */
public interface JobServiceCallback {

    void jobFinished(JobParameters params);
}
