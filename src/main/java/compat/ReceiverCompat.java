/*
 * Registers a receiver with RECEIVER_EXPORTED on Android 13 (TIRAMISU) and later, and with the
 * two-argument call before that.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class ReceiverCompat {

    private ReceiverCompat() {
    }

    // API 33 and up require an export flag; the measurement service is another app
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            // Releases before Android 13 have no flag parameter.
            context.registerReceiver(receiver, filter);
        }
    }
}
