/*
 * Per-listener record of the Handler whose thread runs that listener's events.
 */
package tiny.lib.misc.utils;

import android.os.Handler;

class Subscriber {
	Handler handler;
}
