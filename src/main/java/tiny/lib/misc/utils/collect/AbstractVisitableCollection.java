/*
 * Provides Collection operations built only on the subclass's iterator() and size(), plus a visit
 * method that hands each element to a Visitor. Searches, removals and bulk changes all walk the
 * iterator and compare with equals, with a separate null branch, and removals call the iterator's
 * remove. Subclasses must supply iterator() and size(), and must override add for add or addAll to
 * work.
 */
package tiny.lib.misc.utils.collect;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

public abstract class AbstractVisitableCollection<E> implements
		VisitableCollection<E> {

	@Override
	public boolean add(E o) {
		// Because addAll calls this method, addAll also throws for any non-empty input unless a
		// subclass overrides add.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		boolean modified = false;
		Iterator<? extends E> e = collection.iterator();
		while (e.hasNext()) {
			if (add(e.next())) {
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public void clear() {
		// Works only if the subclass iterator supports remove.
		Iterator<E> e = iterator();
		while (e.hasNext()) {
			e.next();
			e.remove();
		}
	}

	@Override
	public boolean contains(Object o) {
		Iterator<E> e = iterator();
		if (o != null) {
			while (e.hasNext())
				if (o.equals(e.next()))
					return true;
		} else {
			while (e.hasNext())
				if (e.next() == null)
					return true;
		}
		return false;
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		Iterator<?> iterator = collection.iterator();
		while (iterator.hasNext())
			if (!contains(iterator.next()))
				return false;
		return true;
	}

	@Override
	public boolean isEmpty() {
		return (size() == 0);
	}

	@Override
	abstract public Iterator<E> iterator();

	@Override
	public boolean remove(Object o) {
		Iterator<E> e = iterator();
		if (o != null) {
			while (e.hasNext()) {
				if (o.equals(e.next())) {
					e.remove();
					return true;
				} 
			}
		
		} else {
			while (e.hasNext()) {
				if (e.next() == null) {
					e.remove();
					return true;
				}
			}
		}
		return false;

	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean modified = false;
		Iterator<E> e = iterator();
		while (e.hasNext()) {
			if (collection.contains(e.next())) {
				e.remove();
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		boolean modified = false;
		Iterator<E> e = iterator();
		while (e.hasNext()) {
			if (!collection.contains(e.next())) {
				e.remove();
				modified = true;
			}
		}
		return modified;
	}

	@Override
	abstract public int size();

	@Override
	public Object[] toArray() {
		// Fills exactly size() slots, so it expects the iterator to yield at least that many
		// elements.
		int size = size();
		Object[] r = new Object[size];
		Iterator<E> it = iterator();
		for (int i = 0; i < r.length; i++) {
			r[i] = it.next();
		}
		return r;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T> T[] toArray(T[] a) {
		int size = size();
		// Reuses the caller's array when it has room, otherwise allocates one of the same
		// component type; for example a String[2] with size 3 gives a new String[3].
		T[] r = a.length >= size ? a : (T[]) Array
				.newInstance(a.getClass().getComponentType(), size);
		Iterator it = iterator();

		int i = 0;
		while (it.hasNext()) {
			r[i++] = (T) it.next();
		}
		// When the given array is longer, the slot just after the last element is set to null;
		// with a length-5 array and 3 elements, r[3] becomes null.
		if (i < r.length) {
			r[i] = null;
		}
		return r;

	}

	@Override
	public int hashCode() {
		// Delegates to Object, so the hash is per instance rather than derived from the elements.
		return super.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%s[]:(size = %s)", getClass().getName(), size());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void visit(Visitor<E> visitor) {
		// Lists marked RandomAccess are read by index with get; everything else is walked with the
		// iterator.
		if ((this instanceof RandomAccess) && (this instanceof List)) {
			List<E> l = (List<E>)this;
			int size = size();
			for (int i = 0; i < size; i ++) {
				visitor.accept(l.get(i));
			}
		} else {
			for (E ele : this) {
				visitor.accept(ele);
			}
		}

	}

}
