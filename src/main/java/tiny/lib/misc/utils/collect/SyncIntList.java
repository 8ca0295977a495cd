/*
 * Wraps another SparseIntArray and forwards get, put, size and valueAt to it, each inside a block
 * synchronized on the wrapper. Only these overridden methods are forwarded and locked.
 */
package tiny.lib.misc.utils.collect;

import tiny.lib.misc.utils.SparseIntArray;

/**
 * Thread safe SparseIntArray implementation.
 * 
 */
@SuppressWarnings("serial")
public class SyncIntList extends SparseIntArray {

	final SparseIntArray delegate;
	/**
	 * The wrapper itself, so outside code can lock it to group several calls.
	 */
	final Object mLock;

	public SyncIntList(SparseIntArray delegate) {
		this.delegate = delegate;
		mLock = this;
	}

	@Override
	public int get(int key, int valueIfKeyNotFound) {
		synchronized (mLock) {
			return delegate.get(key, valueIfKeyNotFound);
		}
	}


	@Override
	public void put(int key, int value) {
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
	public int valueAt(int index) {
		synchronized (mLock) {
			return delegate.valueAt(index);
		}
	}

}
