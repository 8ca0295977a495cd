/*
 * Runs a snapshot list of listeners on the handler thread, passing each one, in order, to the
 * invoker. An exception from one listener is logged and the loop goes on to the next.
 */
package tiny.lib.misc.utils;

import java.util.ArrayList;

import tiny.lib.log.Logger;

class DispatchTask implements Runnable {
	final ArrayList listeners;
	final EventInvoker invoker;
	final ListenerDispatcher owner;

	DispatchTask(ListenerDispatcher owner, ArrayList listeners, EventInvoker invoker) {
		this.owner = owner;
		this.listeners = listeners;
		this.invoker = invoker;
	}

	@Override
	public void run() {
		for (int i = 0, last = listeners.size(); i < last; i++) {
			try {
				invoker.invoke(listeners.get(i));
			} catch (Exception e) {
				Logger.logException("EventInvoker: invoke runnable", e);
			}
		}
	}
}
