// Stand-in for the SDK's thread helper: tells whether the caller runs on the main thread.
package com.google.firebase.firestore;

import android.os.Looper;

public final class ThreadCheck {

    private ThreadCheck() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
