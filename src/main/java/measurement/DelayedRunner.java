/*
 * Runs one of two controller jobs when its delayed run fires, chosen by kind; any other kind runs
 * nothing.
 */
package measurement;

/** The controller's delayed jobs: kind 0 processes pending triggers, kind 2 reloads TCF data. */
public final class DelayedRunner extends DelayedTask {

    private final AnalyticsController controller;
    private final int kind;

    // The hub is the controller's own; the component base reaches it through the controller.
    public DelayedRunner(AnalyticsController controller, MeasurementHub hub, int kind) {
        // The controller is the component whose hub supplies the clock that schedule reads.
        super(controller);
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void execute() {
        if (kind == 0) {
            controller.processTriggers();
        } else if (kind == 2) {
            controller.loadTcfData();
        }
    }
}
