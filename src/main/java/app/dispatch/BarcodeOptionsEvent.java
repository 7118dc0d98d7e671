/*
 * Copies formats from an OptionsBuilder when it is built, so later changes to the builder do not
 * reach it.
 */
package app.dispatch;

import builders.OptionsBuilder;

public class BarcodeOptionsEvent {
    public final int formats;

    public BarcodeOptionsEvent(OptionsBuilder builder) {
        this.formats = builder.formats;
    }
}
