/*
 * The event names that EventLogger.log prints; only one is defined.
 */
package app.dispatch;

public enum EventName {
    ON_DEVICE_BARCODE_CLOSE
}
