/*
 * An immutable pair handed to kind 11: parameters may be null, as the tests pass it, and origin
 * names the caller, such as "app".
 */
package support;

import com.google.android.gms.internal.measurement.InitializationParams;

/** What kind 11 starts measurement with: optional parameters and the origin. */
public final class InitParams {

    public final InitializationParams parameters;
    public final String origin;

    public InitParams(InitializationParams parameters, String origin) {
        this.parameters = parameters;
        this.origin = origin;
    }
}
