package broadcast;

import android.content.BroadcastReceiver;

// A receiver of change broadcasts; the caller supplies onReceive.
public abstract class ChangeReceiver extends BroadcastReceiver {
}
