/*
 * Carries one posted event onto the Events thread, where running it makes the bus fan the event
 * out.
 */
package tiny.lib.misc.utils;

class EventDispatchTask implements Runnable {
	final EventBus bus;
	final String eventName;
	final Object[] data;

	EventDispatchTask(EventBus bus, String eventName, Object[] data) {
		super();
		this.bus = bus;
		this.eventName = eventName;
		this.data = data;
	}

	@Override
	public void run() {
		bus.dispatch(eventName, data);
	}

}
