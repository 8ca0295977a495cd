/*
 * Walks a SparseIntArray's values in key order by index. remove deletes the last returned entry
 * and steps back, so the next value is not skipped.
 */
package tiny.lib.misc.utils;

import java.util.Iterator;

class SparseIntIterator implements Iterator {

	final SparseIntArray array;
	int index;

	SparseIntIterator(SparseIntArray array) {
		this.array = array;
		this.index = 0;
	}

	@Override
	public Object next() {
		return nextInt();
	}

	@Override
	public boolean hasNext() {
		return index < array.size();
	}

	public Integer nextInt() {
		return array.valueAt(index++);
	}

	@Override
	public void remove() {
		array.delete(--index);
	}
}
