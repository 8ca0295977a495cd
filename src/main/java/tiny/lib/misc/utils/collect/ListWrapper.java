/*
 * Forwards each positional List operation to the wrapped list, which is also the list passed to
 * the superclass constructor. Changes made through the wrapper go straight to that list.
 */
package tiny.lib.misc.utils.collect;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

@SuppressWarnings("serial")
public class ListWrapper<E> extends AbstractListWrapper<E> implements
		Serializable, Cloneable, VisitableList<E> {

	/**
	 * Kept here so the index-based methods below can reach the wrapped list.
	 */
	private List<E> list;

	protected ListWrapper(List<E> list) {
		super(list);
		this.list = list;
	}

	@Override
	public void add(int location, E object) {
		list.add(location, object);
	}

	@Override
	public boolean addAll(int location, Collection<? extends E> collection) {
		return list.addAll(location, collection);
	}

	@Override
	public E get(int location) {
		return list.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return list.indexOf(object);
	}

	@Override
	public int lastIndexOf(Object object) {
		return list.lastIndexOf(object);
	}

	@Override
	public ListIterator<E> listIterator() {
		return list.listIterator();
	}

	@Override
	public ListIterator<E> listIterator(int location) {
		return list.listIterator(location);
	}

	@Override
	public E remove(int location) {
		return list.remove(location);
	}

	@Override
	public E set(int location, E object) {
		return list.set(location, object);
	}

	@Override
	public List<E> subList(int start, int end) {
		// Returns the wrapped list's own sub-view, not a VisitableList.
		return list.subList(start, end);
	}

}
