/*
 * Declares typed measurement flags. Flag.get returns the override when it is non-null and the
 * default otherwise.
 */
package measurement;

/** Measurement flags, each with its default. */
public final class Flags {

    public static final Flag<Integer> bootFetchDelaySeconds = new Flag<>(90);
    public static final Flag<Long> healthMonitorWindow = new Flag<>(86_400_000L);
    public static final Flag<Long> uploadJobDelay = new Flag<>(5_000L);
    public static final Flag<Long> serviceReconnectDelay = new Flag<>(10_000L);
    public static final Flag<Boolean> triggerUriFetch = new Flag<>(true);

    public static final class Flag<T> {

        private final T defaultValue;

        Flag(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        public T get(T override) {
            // get(null) always gives the default, which is how MeasurementConfig.isFlagEnabled
            // reads every flag.
            return override != null ? override : defaultValue;
        }
    }
}
