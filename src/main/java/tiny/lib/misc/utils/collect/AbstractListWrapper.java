package tiny.lib.misc.utils.collect;

import java.util.Iterator;
import java.util.List;

/**
 * Visitable collection over a list: the collection methods go to the wrapped list, and
 * subclasses add the indexed ones.
 */
public abstract class AbstractListWrapper<E> extends AbstractVisitableCollection<E> implements List<E> {
    private final List<E> wrapped;

    protected AbstractListWrapper(List<E> list) {
        this.wrapped = list;
    }

    @Override
    public boolean add(E object) {
        return wrapped.add(object);
    }

    @Override
    public Iterator<E> iterator() {
        return wrapped.iterator();
    }

    @Override
    public int size() {
        return wrapped.size();
    }
}
