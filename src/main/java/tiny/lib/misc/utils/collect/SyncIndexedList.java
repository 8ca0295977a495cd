/*
 * Wraps another SparseObjectArray and forwards the lookup, search, insert, size and index-read
 * methods to it while holding a lock. Only the methods overridden here go through the lock and the
 * delegate.
 */
package tiny.lib.misc.utils.collect;

import tiny.lib.misc.utils.SparseObjectArray;

/**
 * Thread safe SparseObjectArray implementation.
 * 
 * @param <E>
 *            the type of elements
 */
@SuppressWarnings("serial")
public class SyncIndexedList<E> extends SparseObjectArray<E> {

	final SparseObjectArray<E> delegate;
	/**
	 * Set to this wrapper, so callers can synchronize on the wrapper to make several calls in a
	 * row atomic.
	 */
	final Object mLock;

	public SyncIndexedList(SparseObjectArray<E> delegate) {
		this.delegate = delegate;
		mLock = this;
	}

	@Override
	public E get(int key, E valueIfKeyNotFound) {
		synchronized (mLock) {
			return delegate.get(key, valueIfKeyNotFound);
		}
	}


	@Override
	public int indexOfValue(E value) {
		synchronized (mLock) {
			return delegate.indexOfValue(value);
		}
	}

	@Override
	public void put(int key, E value) {
		synchronized (mLock) {
			delegate.put(key, value);
		}
	}

	@Override
	public int size() {
		synchronized (mLock) {
			return delegate.size();
		}
	}

	@Override
	public E valueAt(int index) {
		synchronized (mLock) {
			return delegate.valueAt(index);
		}
	}

}
