package tiny.lib.misc.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import tiny.lib.log.Logger;

/**
 * Implementation of listener holder with snapshot dispatching.
 *
 * @param <TListener> the generic type
 */
public class ListenerDispatcher<TListener> {
	
	/** The listeners. */
	private LinkedList<WeakReference<TListener>> listeners;

	/** The handler. */
	protected final Handler handler;

	/** The invoker. */
	private final EventInvoker<TListener> invoker;

	/** Lock to sync threads. */
	public final Object lock = new Object();

	/**
	 * Instantiates a new listener dispatcher.
	 */
	public ListenerDispatcher() {
		this(null, null);
	}

	/**
	 * Instantiates a new listener dispatcher.
	 *
	 * @param handler the default dispatch handler
	 * @param invoker the invoker
	 */
	public ListenerDispatcher(Handler handler, EventInvoker<TListener> invoker) {
		// With a null handler, dispatch runs inline on the caller's thread unless a handler is
		// passed per call.
		this.handler = handler;
		this.invoker = invoker;
		// Listeners are held weakly, so one referenced only here can be collected and then
		// silently dropped; callers must keep their own reference.
		this.listeners =  new LinkedList<WeakReference<TListener>>();
	}

	/**
	 * Find the listener.
	 *
	 * @param listener the listener
	 * @return the iterator (or null)
	 */
	private Iterator<WeakReference<TListener>> findListenerIterator(TListener listener) {
		// Matches by identity, not equals. Cleared references met before the match are pruned
		// along the way. The returned iterator sits on the match, so remove() deletes it.
		Iterator<WeakReference<TListener>> result = null;
		
		Iterator<WeakReference<TListener>> iter = listeners.iterator();
		while (iter.hasNext()) {
			TListener item = iter.next().get();
			if (item == listener) {
				result = iter;
				break;

			} else if (item == null) {
				iter.remove();
			}
		}

		return result;
	}

	/**
	 * Adds the listener.
	 *
	 * @param listener the listener
	 * @return true, if listener added successfully to a list
	 */
	public boolean add(TListener listener) {
		// This is unsynchronized: callers must hold lock or use addSynchronized.
		boolean result = false;

		// The same instance is never added twice; a duplicate returns false.
		if (findListenerIterator(listener) == null) {
			result = listeners.add(new WeakReference<TListener>(listener));
		}

		return result;
	}

	/**
	 * Add listener and sync.
	 *
	 * @param listener the listener
	 * @return true, if listener added successfully to a list
	 */
	public boolean addSynchronized(TListener listener) {
		boolean result = false;
		// A null listener is rejected and false is returned.
		if (listener != null) {
			synchronized (lock) {
				result = add(listener);
			}
		}
		return result;
	}

	/**
	 * Removes the listener.
	 *
	 * @param listener the listener
	 * @return true, if listener was removed from the list
	 */
	public boolean remove(TListener listener) {
		// This is unsynchronized: callers must hold lock or use removeSynchronized.
		boolean result = false;

		Iterator<WeakReference<TListener>> iter = findListenerIterator(listener);
		if (iter != null) {
			iter.remove();
			result = true;
		}

		return result;
	}

	/**
	 * Remove listener and sync.
	 *
	 * @param listener the listener
	 * @return true, if listener was removed from the list
	 */
	public boolean removeSynchronized(TListener listener) {
		boolean result = false;
		if (listener != null) {
			synchronized (lock) {
				result = remove(listener);
			}
		}
		return result;
	}

	/**
	 * Snapshot listeners.
	 *
	 * @return the array list (of resolved listeners)
	 */
	protected ArrayList<TListener> snapshotListeners() {
		ArrayList<TListener> result = null;

		// count includes cleared references, so capacity may exceed the result size. No entries
		// gives null, not an empty list.
		int count = this.listeners.size();
		if (count != 0) {

			result = new ArrayList<TListener>(count);

			Iterator<WeakReference<TListener>> iter = this.listeners.iterator();
			while (iter.hasNext()) {
				TListener item = iter.next().get();
				if (item != null) {
					result.add(item);
				} else {
					iter.remove();
				}
			}
		}

		return result;
	}

	/**
	 * Dispatch.
	 *
	 * @param listeners the listeners
	 * @param invoker the invoker
	 * @param dispatchHandler the dispatch handler
	 * @return true, if successful
	 */
	private boolean dispatch(ArrayList<TListener> listeners, EventInvoker<TListener> invoker, Handler dispatchHandler) {
		boolean result = false;
		// A null or empty snapshot returns false, and nothing is posted.
		if (listeners != null && listeners.size() >= 1) {

			if (dispatchHandler == null) {
				for (int i = 0, last = listeners.size(); i < last; i++) {
					// Each call is guarded, so one throwing listener does not stop the rest.
					try {
						invoker.invoke(listeners.get(i));
					} catch (Exception e) {
						Logger.logException("EventInvoker: invoke inline", e);
					}
				}
			} else {
				// The listeners are called later on the handler's thread, so true means posted,
				// not delivered. The snapshot keeps them strongly reachable until then.
				dispatchHandler.post(new DispatchTask(this, listeners, invoker));
			}

			result = true;
		}
		return result;
	}

	/**
	 * Notify listeners about an event.
	 *
	 * @param invoker the invoker
	 * @param dispatchHandler the dispatch handler
	 * @return true, if successful
	 */
	public boolean notifyListeners(EventInvoker<TListener> invoker, Handler dispatchHandler) {
		ArrayList<TListener> listeners;
		// Only the snapshot is taken under lock. Callbacks run outside it, so listeners may add or
		// remove themselves while being notified.
		synchronized (lock) {
			listeners = snapshotListeners();
		}
		// A per-call handler overrides the default one.
		return dispatch(listeners, invoker, dispatchHandler == null ? handler : dispatchHandler);
	}
}
