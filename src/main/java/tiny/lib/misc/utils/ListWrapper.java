package tiny.lib.misc.utils;

import java.util.List;

/**
 * This class may only be used in cases where the underlying collection
 * is not supposed to change.
 */
public class ListWrapper<E> extends ReadOnlyList<E> {
	private List<E> list;

	public ListWrapper(List<E> list) {
		this.list = list;
	}

	@Override
	public E get(int index) {
		return list.get(index);
	}

	@Override
	protected int computeSize() {
		return list.size();
	}

	@Override
	public int indexOf(Object object) {
		return list.indexOf(object);
	}

}
