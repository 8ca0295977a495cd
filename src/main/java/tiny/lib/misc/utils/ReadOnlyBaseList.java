package tiny.lib.misc.utils;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Read-only list whose iterators return null instead of throwing
 * when an element is out of range.
 *
 * @param <E> element type
 */
public abstract class ReadOnlyBaseList<E> extends ReadOnlyList<E> {

	@Override
	public Iterator<E> iterator() {
		return new SafeIterator(this);
	}

	@Override
	public ListIterator<E> listIterator() {
		return new SafeListIterator(this, 0);
	}

	@Override
	public ListIterator<E> listIterator(int location) {
		return new SafeListIterator(this, location);
	}

}
