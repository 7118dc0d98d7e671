// Stand-in for the measurement SDK's flag-set check: run before flags are read; the flags here are
// constants in measurement.Flags, so there is nothing to load.
package com.google.android.gms.internal.measurement;

public final class FlagSet {

    private FlagSet() {
    }

    public static void ensureLoaded() {
    }
}
