/*
 * Receives bus events, with data empty when nothing was posted.
 */
package tiny.lib.misc.utils;

public interface EventListener {
	void onEvent(String eventName, Object... data);
}
