/*
 * Provides one LogChannel per level. notice logs at INFO like info, and fatal logs at ERROR like
 * error, so each pair differs only by name. safeAppId wraps an app id for logging.
 */
package measurement;

import android.util.Log;

public final class MeasurementLogger {

    public final LogChannel verbose = new LogChannel(Log.VERBOSE);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel notice = new LogChannel(Log.INFO);
    public final LogChannel warning = new LogChannel(Log.WARN);
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel fatal = new LogChannel(Log.ERROR);

    public static SafeValue safeAppId(String appId) {
        return new SafeValue(appId);
    }
}
