// Stand-in for the measurement SDK's upload eligibility enum: whether this client may schedule its
// own uploads, and why not.
package com.google.android.gms.internal.measurement;

public enum UploadEligibility {
    CLIENT_UPLOAD_ELIGIBLE,
    MISSING_JOB_SCHEDULER,
    NOT_ENABLED_IN_MANIFEST
}
