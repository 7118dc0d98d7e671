/*
 * A mutable pair that EventLogger reads; both fields stay null until assigned.
 */
package events;

import app.dispatch.BarcodeModelType;
import app.dispatch.BarcodeOptionsEvent;

public class LogEvent {
    public BarcodeModelType modelType;
    public BarcodeOptionsEvent options;
}
