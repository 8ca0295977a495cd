/*
 * Walks a SparseObjectArray's values by index. After remove marks an entry deleted, the next size
 * call compacts the array and shifts later entries onto the decremented index.
 */
package tiny.lib.misc.utils;

import java.util.Iterator;

class SparseObjectIterator implements Iterator {

	final SparseObjectArray array;
	int index;

	SparseObjectIterator(SparseObjectArray array) {
		this.array = array;
		this.index = 0;
	}

	@Override
	public boolean hasNext() {
		return index < array.size();
	}

	@Override
	public Object next() {
		return array.valueAt(index++);
	}

	@Override
	public void remove() {
		array.delete(--index);
	}
}
