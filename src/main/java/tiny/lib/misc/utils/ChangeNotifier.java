package tiny.lib.misc.utils;

import tiny.lib.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Helper for implementing objects with observable collections.

 * @param <T> Type of the changed items
 */
public class ChangeNotifier<T> {

	private final ArrayList<WeakReference<ChangeListener<T>>> listeners;

	public ChangeNotifier() {
		listeners = new ArrayList<WeakReference<ChangeListener<T>>>();
	}

	/**
	 * Registers a listener. Only a weak reference to the listener is kept,
	 * so it is no longer notified once it has been garbage collected.
	 */
	public void addListener(ChangeListener<T> listener) {

		if (listener == null) {
			throw new IllegalArgumentException("The listener is null.");
		}

		synchronized (listeners) {
			ArrayList<WeakReference<ChangeListener<T>>> list = new ArrayList<WeakReference<ChangeListener<T>>>();
			for (WeakReference<ChangeListener<T>> reference : listeners) {
				if (reference.get() == null) {
					list.add(reference);
				}
				if (reference.get() == listener) {
					throw new IllegalStateException("Listener " + listener + " is already registered.");
				}
			}
			for (WeakReference<ChangeListener<T>> reference : list) {
				listeners.remove(reference);
			}

			listeners.add(new WeakReference<ChangeListener<T>>(listener));
		}
	}

	/**
	 * If the same listener is added later on, it will be added to the end of the list.
	 */
	public void removeListener(ChangeListener<T> listener) {

		if (listener == null) {
			throw new IllegalArgumentException("The listener is null.");
		}

		synchronized (listeners) {
			for (WeakReference<ChangeListener<T>> reference : listeners) {
				if (reference.get() == listener) {
					listeners.remove(reference);
					break;
				}
			}
		}
	}

	public void notifyInserted(T newItem) {
		notifyChanged(newItem, ChangeType.Insert);
	}

	public void notifyUpdated(T oldItem) {
		notifyChanged(oldItem, ChangeType.Update);
	}

	public void notifyDeleted(T oldItem) {
		notifyChanged(oldItem, ChangeType.Delete);
	}

	public void notifyChanged(T item, ChangeType op) {
		ArrayList<WeakReference<ChangeListener<T>>> snapshot;
		synchronized (listeners) {
			snapshot = new ArrayList<WeakReference<ChangeListener<T>>>(listeners);
		}
		for (WeakReference<ChangeListener<T>> reference : snapshot) {
			ChangeListener<T> listener = reference.get();
			if (listener != null) {
				try {
					listener.onChanged(this, item, op);
				} catch (Exception ex) {
					Logger.warn("ObservableHelper.invokeChanged(%s,%s) for listener %s exception", ex, item, op, listener);
				}
			}
		}
	}
}
