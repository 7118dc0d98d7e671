/*
 * Keeps the Context given at construction in a final field.
 */
package broadcast;

import android.content.Context;

// The context a ChangeReceiver is registered with.
public class ReceiverHost {

    public final Context context;

    public ReceiverHost(Context context) {
        this.context = context;
    }
}
