/*
 * Keeps the Service given at construction in a final field.
 */
package jobs;

import android.app.Service;

/** Finishes a job of its service (TaskRunnable kind 18). */
public final class JobRunner {

    public final Service service;

    public JobRunner(Service service) {
        this.service = service;
    }
}
