/*
 * Routes named events to listeners, keyed first by event name and then by listener, and each
 * Subscriber carries the Handler its listener runs on. Posting only enqueues a task and returns at
 * once, and listeners run later on their own handler threads. While a listener runs, the
 * threadHandler and currentListener thread-locals hold its handler and listener.
 */
package tiny.lib.misc.utils;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import tiny.lib.misc.AppContext;

/**
 * Events are delivered in two steps. post() queues a EventDispatchTask on the "Events" thread. That
 * task then queues one ListenerTask on each subscriber's own handler.
 */
public final class EventBus implements Handler.Callback {
	private final static String[] emptyStrings = null;
	private final static Object[] emptyArgs = null;

	/**
	 * Set by ListenerTask just before a listener call and cleared right after, so the value is
	 * only non-null inside onEvent.
	 */
	ThreadLocal<Handler> threadHandler = new ThreadLocal<Handler>();
	ThreadLocal<EventListener> currentListener = new ThreadLocal<EventListener>();

	private final Map<String, Map<EventListener, Subscriber>> subscribers;

	final Handler eventsHandler;
	private final Handler sharedEventsHandler;
	private final Handler uiHandler;

	EventBus() {
		subscribers = new HashMap<String, Map<EventListener, Subscriber>>();
		eventsHandler = TaskExecutor.newHandler("Events", this);
		sharedEventsHandler = TaskExecutor.newHandler("Events_EVENTS", this);
		uiHandler = AppContext.getHandler();
	}

	public EventBus post(String eventName, Object... data) {
		// Empty event names are dropped silently; returning this lets posts be chained.
		if (!StringUtils.isEmpty(eventName))
			eventsHandler.post(new EventDispatchTask(this, eventName, data));
		return this;
	}

	public EventBus post(String eventName) {
		// emptyArgs is null, so data reaches ListenerTask as null and the listener is called with
		// no extra arguments.
		return this.post(eventName, emptyArgs);
	}

	public static void postGlobal(String eventName) {
		EventBusHolder.defaultBus.post(eventName);
	}

	void dispatch(String eventName, Object... data) {
		if (!StringUtils.isEmpty(eventName)) {
			final Map<EventListener, Subscriber> subscribers = getSubscribers(eventName);
			if (subscribers != null) {
				for (Map.Entry<EventListener, Subscriber> item : subscribers.entrySet()) {
					if (item != null) {
						EventListener l = item.getKey();
						Subscriber s = item.getValue();
						// An entry with a null listener or subscriber ends the loop, so entries
						// after it receive nothing for this event.
						if (l != null && s != null) {
							s.handler.post(new ListenerTask(this, eventName, l, s, data));
						} else
							break;
					}
				}
			}
		}
	}

	private Map<EventListener, Subscriber> getSubscribers(String eventName) {
		return subscribers.get(eventName);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every Message sent to the events handlers is consumed without action; events travel as
		// posted Runnables, which Handler runs directly without calling this callback.
		return true;
	}

}
