// Stand-in for the measurement SDK's flag-set check: run before flags are read; the flags here are
// constants in measurement.Flags, so there is nothing to load.
package com.google.android.gms.internal.measurement;

public final class Q3_2 {

    private Q3_2() {
    }

    public static void a() {
    }
}
