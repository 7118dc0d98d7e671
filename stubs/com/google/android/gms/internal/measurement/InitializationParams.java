// Stand-in for the measurement SDK's init parameters: the dynamite version and a DMA consent Bundle.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class InitializationParams {

    public long dynamiteVersion;
    public Bundle dmaConsent;
}
