package tiny.lib.misc.utils.collect;

import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import tiny.lib.misc.utils.SparseIntArray;
import tiny.lib.misc.utils.SparseObjectArray;

public class Wrappers {

	@SuppressWarnings("rawtypes")
	static final VisitableList EMPTY = wrapList(Collections.<Object>emptyList());

	private Wrappers() {

	}
	
	
	/**
	 * Returns a {@code VisitableList} backed by the specified list.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> VisitableList<T> wrapList(List<T> list) {
		// The RandomAccess marker is kept only when the wrapped list has it.
		return (list instanceof RandomAccess ? new RandomAccessListWrapper<T>(
				list) : new ListWrapper(list));
	}
	
	/**
	 * Returns a synchronized {@code SparseObjectArray} backed by the specified SparseObjectArray.
	 */
	public static <E> SparseObjectArray<E> wrapIndexed(SparseObjectArray<E> l) {
		// Every call on the result goes through the wrapper's lock to the given array.
		return new SyncIndexedList<E>(l);
	}
	
	/**
	 * Returns a synchronized {@code SparseIntArray} backed by the specified SparseIntArray.
	 */
	public static SparseIntArray wrapIntList(SparseIntArray l) {
		return new SyncIntList(l);
	}	

}
