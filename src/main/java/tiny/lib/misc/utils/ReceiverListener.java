/*
 * Receives DynamicReceiver broadcasts along with the receiver, so it can unregister itself.
 */
package tiny.lib.misc.utils;

import android.content.Context;
import android.content.Intent;

public interface ReceiverListener {

	void onReceive(DynamicReceiver receiver, Context context, Intent intent);

}
