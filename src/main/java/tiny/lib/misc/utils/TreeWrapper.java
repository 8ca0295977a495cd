/*
 * Read-only list view over a SparseObjectArray, with get, size and indexOf delegated to its
 * valueAt, size and indexOfValue.
 */
package tiny.lib.misc.utils;

public class TreeWrapper<E> extends ReadOnlyList<E> {
	private SparseObjectArray<E> tree;

	public TreeWrapper(SparseObjectArray<E> tree) {
		this.tree = tree;
	}

	@Override
	public E get(int index) {
		return tree.valueAt(index);
	}

	@Override
	protected int computeSize() {
		return tree.size();
	}

	@Override
	public int indexOf(Object object) {
		// The unchecked cast lets any object be passed in, matching List.indexOf's signature.
		return tree.indexOfValue((E) object);
	}

}
