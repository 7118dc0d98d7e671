// Stand-in for the measurement SDK's init parameters: S the dynamite version, V a consent Bundle.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class U_2 {

    public long S;
    public Bundle V;
}
