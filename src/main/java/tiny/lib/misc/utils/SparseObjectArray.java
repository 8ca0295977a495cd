package tiny.lib.misc.utils;

import java.util.Iterator;

/**
 * Int-keyed map kept as two parallel arrays sorted by key, so lookups are binary searches. Deletes
 * only mark a slot with EMPTY_MARKER, and gc() compacts the marked slots later.
 */
public class SparseObjectArray<E> implements Cloneable, Iterable<E> {
	/**
	 * A private sentinel, not null, so a stored null value stays distinct from a deleted slot.
	 */
	private final static Object EMPTY_MARKER = new Object();

	private int[] keys;
	private Object[] values;
	private int size;
	private boolean garbage = false;

	public Object clone() {
		return copy();
	}

	/**
	 * Creates a new SparseArray containing no mappings.
	 */
	public SparseObjectArray() {
		this(10);
	}

	/**
	 * Creates a new SparseArray containing no mappings that will not
	 * require any additional memory allocation to store the specified
	 * number of mappings.
	 */
	public SparseObjectArray(int initialCapacity) {
		int ic = ArrayUtils.alignWords(initialCapacity);
		keys = new int[ic];
		values = new Object[ic];
		size = 0;
	}

	public SparseObjectArray(SparseObjectArray<E> copyFrom) {
		keys = copyFrom.keys.clone();
		values = copyFrom.values.clone();
		size = copyFrom.size;
		garbage = copyFrom.garbage;
	}

	/**
	 * @return a copy of this SparseArray.
	 */
	public SparseObjectArray<E> copy() {
		SparseObjectArray<E> clone = null;
		try {
			clone = (SparseObjectArray<E>) super.clone();
			// super.clone() copies fields only. The arrays are cloned so the two maps do not share
			// storage, but the value objects are shared.
			clone.keys = keys.clone();
			clone.values = values.clone();
		} catch (CloneNotSupportedException cnse) {
			/* ignore */
		}
		return clone;
	}

	/**
	 * Gets the Object mapped from the specified key, or <code>null</code>
	 * if no such mapping has been made.
	 */
	public E get(int key) {
		return get(key, null);
	}

	/**
	 * Gets the Object mapped from the specified key, or the specified Object
	 * if no such mapping has been made.
	 */
	public E get(int key, E valueIfKeyNotFound) {
		int i = binarySearch(keys, 0, size, key);
		// A deleted slot still holds its key, so a hit must also be checked against the marker.
		if (i < 0 || values[i] == EMPTY_MARKER) {
			return valueIfKeyNotFound;
		} else {
			return (E) values[i];
		}
	}

	/**
	 * Marks the value at the specified index as deleted.
	 */
	public void delete(int index) {
		// Takes a slot index, not a key. Indices shift whenever gc() runs, which size(),
		// valueAt(), indexOfValue() or a growing put() can trigger.
		if (values[index] != EMPTY_MARKER) {
			values[index] = EMPTY_MARKER;
			garbage = true;
		}
	}

	/**
	 * Compacts the arrays, dropping deleted entries.
	 */
	private void gc() {
		// Survivors keep their order, so keys stay sorted. Example: keys [1,3,5] with 3 deleted
		// become [1,5] and size 2. Moved-from slots are nulled to drop references.
		int n = size;
		int o = 0;
		int[] keys = this.keys;
		Object[] values = this.values;

		for (int i = 0; i < n; i++) {
			Object val = values[i];

			if (val != EMPTY_MARKER) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
					values[i] = null;
				}

				o++;
			}
		}

		garbage = false;
		size = o;
	}

	/**
	 * Adds a mapping from the specified key to the specified Object,
	 * replacing the previous mapping from the specified key if there
	 * was one.
	 */
	public void put(int key, E value) {
		int i = binarySearch(keys, 0, size, key);

		if (i >= 0) {
			values[i] = value;
		} else {
			i = ~i;

			// Reuses a deleted slot when the new key falls exactly there, which keeps keys sorted
			// without a shift. Example: keys [1,3,5] with 3 deleted; put(2) takes slot 1, giving
			// [1,2,5].
			if (i < size && values[i] == EMPTY_MARKER) {
				keys[i] = key;
				values[i] = value;
				return;
			}

			// Compacts only when full, so reclaimed slots can avoid growing the arrays. The
			// insertion point is recomputed because compaction moves entries.
			if (garbage && size >= keys.length) {
				gc();
				i = ~binarySearch(keys, 0, size, key);
			}

			if (size >= keys.length) {
				int n = ArrayUtils.alignWords(size + 1);

				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];

				System.arraycopy(keys, 0, nkeys, 0, keys.length);
				System.arraycopy(values, 0, nvalues, 0, values.length);

				keys = nkeys;
				values = nvalues;
			}

			// Shifts the tail one slot right to open position i.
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
	 * Returns the number of key-value mappings that this array
	 * currently stores.
	 */
	public int size() {
		// Compacting first makes size() count only live entries.
		if (garbage) {
			gc();
		}

		return size;
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns
	 * the value from the <code>index</code>th key-value mapping that this
	 * array stores.
	 */
	public E valueAt(int index) {
		if (garbage) {
			gc();
		}

		return (E) values[index];
	}

	/**
	 * Returns an index for which {@link #valueAt} would return the
	 * specified value, or -1 if no keys map to the specified value.
	 * Beware that this is a linear search, unlike lookups by key,
	 * and that multiple keys can map to the same value and this will
	 * find only one of them.
	 */
	public int indexOfValue(E value) {
		if (garbage) {
			gc();
		}

		// Compares by identity, not equals().
		for (int i = 0; i < size; i++)
			if (values[i] == value)
				return i;

		return -1;
	}

	/**
	 * Binary search for value in array[start...start+len-1].
	 * Returns the index of value, or the bitwise complement of
	 * the position where it would be inserted.
	 */
	private static int binarySearch(int[] array, int start, int len, int value) {
		// lo and hi are exclusive bounds. The result is the index, or ~insertionPoint, which is
		// always negative. Example: 4 in [1,3,5] gives ~2 = -3, and an empty range gives ~0 = -1.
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
	public Iterator<E> iterator() {
		return new SparseObjectIterator(this);
	}
}
