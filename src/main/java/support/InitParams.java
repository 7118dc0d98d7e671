package support;

import com.google.android.gms.internal.measurement.U_2;

/** What kind 11 starts measurement with: optional parameters and the origin. */
public final class InitParams {

    public final U_2 parameters;
    public final String origin;

    public InitParams(U_2 parameters, String origin) {
        this.parameters = parameters;
        this.origin = origin;
    }
}
