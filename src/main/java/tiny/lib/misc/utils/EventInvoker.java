package tiny.lib.misc.utils;

/**
 * Listener dispatch, used by ListenerDispatcher.
 *
 * @param <TListener> the generic type
 */
public interface EventInvoker<TListener> {
	
	/**
	 * Invoke single event.
	 *
	 * @param listener the listener
	 */
	void invoke(TListener listener);
}
