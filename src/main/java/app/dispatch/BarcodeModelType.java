/*
 * Two model kinds; EventLogger prints the kind of each event as its model.
 */
package app.dispatch;

// TYPE_THICK: the model bundled with the app; TYPE_THIN: the one Play services downloads.
public enum BarcodeModelType {
    TYPE_THICK,
    TYPE_THIN
}
