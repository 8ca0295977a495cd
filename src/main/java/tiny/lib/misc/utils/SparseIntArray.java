package tiny.lib.misc.utils;

import java.util.Iterator;

/**
 * Int-to-int map in two parallel arrays sorted by key. Unlike SparseObjectArray, delete() shifts
 * entries at once, so there is no marker and no gc().
 */
public class SparseIntArray implements Cloneable, Iterable<Integer> {
	private int[] keys;
	private int[] values;
	private int size;

	public Object clone() {
		return copy();
	}

	/**
	 * Creates a new SparseArray containing no mappings.
	 */
	public SparseIntArray() {
		this(10);
	}

	/**
	 * Creates a new SparseArray containing no mappings that will not
	 * require any additional memory allocation to store the specified
	 * number of mappings.
	 */
	public SparseIntArray(int initialCapacity) {
		int ic = ArrayUtils.alignWords(initialCapacity);
		keys = new int[ic];
		values = new int[ic];
		size = 0;
	}

	/**
	 * @return a copy of this SparseArray.
	 */
	public SparseIntArray copy() {
		SparseIntArray clone = null;
		try {
			clone = (SparseIntArray) super.clone();
			// The key and value arrays are cloned so the copy does not share storage with this
			// one.
			clone.keys = keys.clone();
			clone.values = values.clone();
		} catch (CloneNotSupportedException cnse) {
			/* ignore */
		}
		return clone;
	}

	/**
	 * Gets the value mapped from the specified key, or the specified value
	 * if no such mapping has been made.
	 */
	public int get(int key, int valueIfKeyNotFound) {
		// No int value can mean "missing", so callers must supply their own default.
		int i = binarySearch(keys, 0, size, key);
		if (i < 0) {
			return valueIfKeyNotFound;
		} else {
			return values[i];
		}
	}

	/**
	 * Removes the mapping at the specified index.
	 */
	public void delete(int index) {
		// index must be in 0..size-1. Example: keys [1,3,5] and delete(1) give [1,5] with size 2.
		// The stale last slot is never read, because searches are bounded by size.
		System.arraycopy(keys, index + 1, keys, index, size - (index + 1));
		System.arraycopy(values, index + 1, values, index, size - (index + 1));
		size--;
	}

	/**
	 * Adds a mapping from the specified key to the specified value,
	 * replacing the previous mapping from the specified key if there
	 * was one.
	 */
	public void put(int key, int value) {
		int i = binarySearch(keys, 0, size, key);
		if (i >= 0) {
			values[i] = value;
		} else {
			i = ~i;
			// When full, the whole old arrays are copied into larger ones before the shift below.
			if (size >= keys.length) {
				int n = ArrayUtils.alignWords(size + 1);
				int[] nkeys = new int[n];
				int[] nvalues = new int[n];
				System.arraycopy(keys, 0, nkeys, 0, keys.length);
				System.arraycopy(values, 0, nvalues, 0, values.length);
				keys = nkeys;
				values = nvalues;
			}
			if (size - i != 0) {
				System.arraycopy(keys, i, keys, i + 1, size - i);
				System.arraycopy(values, i, values, i + 1, size - i);
			}
			keys[i] = key;
			values[i] = value;
			size++;
		}
	}

	/**
	 * Returns the number of key-value mappings that this SparseIntArray
	 * currently stores.
	 */
	public int size() {
		return size;
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns
	 * the value from the <code>index</code>th key-value mapping that this
	 * SparseIntArray stores.
	 */
	public int valueAt(int index) {
		return values[index];
	}

	/**
	 * Binary search for value in array[start...start+len-1].
	 * Returns the index of value, or the bitwise complement of
	 * the position where it would be inserted.
	 */
	private static int binarySearch(int[] array, int start, int len, int value) {
		// Same contract as SparseObjectArray: returns the index, or ~insertionPoint, which is
		// negative.
		int lo = start - 1, hi = start + len;
		while (hi - lo > 1) {
			int mid = (hi + lo) / 2;
			if (array[mid] < value)
				lo = mid;
			else
				hi = mid;
		}
		if (hi == start + len)
			hi = ~(start + len);
		else if (array[hi] == value)
			;
		else
			hi = ~hi;
		return hi;
	}

	@Override
	public Iterator<Integer> iterator() {
		return new SparseIntIterator(this);
	}
}
