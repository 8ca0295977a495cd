/*
 * Runs one listener for one event on the subscriber's handler thread. It sets the bus
 * thread-locals around the call and logs exceptions instead of letting them reach the looper.
 */
package tiny.lib.misc.utils;

import tiny.lib.log.Logger;

class ListenerTask implements Runnable {
	final EventBus bus;
	final String eventName;
	final EventListener listener;
	final Subscriber subscriber;
	final Object[] args;

	ListenerTask(EventBus bus, String eventName, EventListener listener, Subscriber subscriber, Object[] args) {
		super();
		this.bus = bus;
		this.eventName = eventName;
		this.listener = listener;
		this.subscriber = subscriber;
		this.args = args;
	}

	@Override
	public void run() {
		try {
			bus.threadHandler.set(subscriber.handler);
			bus.currentListener.set(listener);
			if (args != null)
				listener.onEvent(eventName, args);
			else
				listener.onEvent(eventName);
		} catch (Exception e) {
			Logger.logError("Events", "fireEvent()", e);
		} finally {
			// Cleared in finally so the thread does not keep the last listener after a failure.
			bus.threadHandler.set(null);
			bus.currentListener.set(null);
		}
	}
}
