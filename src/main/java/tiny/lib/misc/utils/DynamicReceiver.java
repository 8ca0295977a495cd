/*
 * Registers a broadcast receiver at runtime for a set of action strings and forwards each
 * broadcast to a single ReceiverListener. The receiver passes itself to the listener so the
 * listener can unregister it. register builds the filter and registers the receiver with the given
 * context, so unregister must be called on that same context.
 */
package tiny.lib.misc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DynamicReceiver extends BroadcastReceiver {

	private ReceiverListener listener;

	private Context context;

	public static DynamicReceiver register(Context context, ReceiverListener listener, String... actions) {
		DynamicReceiver receiver = new DynamicReceiver(context, listener);
		// With null or zero actions, the receiver is returned without ever being registered.
		if (actions != null && actions.length > 0) {
			IntentFilter intentFilter = new IntentFilter();
			for (String action : actions) {
				intentFilter.addAction(action);
			}
			context.registerReceiver(receiver, intentFilter);
		}
		return receiver;
	}

	private DynamicReceiver(Context context, ReceiverListener listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With a null listener, received broadcasts are ignored.
		if (listener != null) {
			listener.onReceive(this, context, intent);
		}

	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

}
