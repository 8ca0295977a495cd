package tiny.lib.misc.utils;

import android.util.SparseArray;

/**
 * Read-only list view of the values of a SparseArray.
 *
 * @param <T> element type
 */
public class SparseArrayList<T> extends ReadOnlyList<T> {

	private SparseArray<T> sparseArray;

	public SparseArrayList(SparseArray<T> sparseArray) {
		this.sparseArray = sparseArray;
	}

	@Override
	public T get(int index) {
		return sparseArray.valueAt(index);
	}

	@Override
	protected int computeSize() {
		return sparseArray.size();
	}

	@Override
	public int indexOf(Object object) {
		return sparseArray.indexOfValue((T) object);
	}
}
