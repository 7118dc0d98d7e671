/*
 * Holds only the engine, which is passed to TaskRunnable together with the property.
 */
package measurement;

/** Applies a conditional property to an engine (TaskRunnable kind 12). */
public final class PropertyTask {

    public final MeasurementEngine engine;

    public PropertyTask(MeasurementEngine engine) {
        this.engine = engine;
    }
}
