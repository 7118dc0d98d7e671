// Stand-in for the SDK's obfuscated thread helper (Y_2.b()): tells whether the caller runs on the
// main thread.
package com.google.firebase.firestore;

import android.os.Looper;

public final class Y_2 {

    private Y_2() {
    }

    public static boolean b() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
