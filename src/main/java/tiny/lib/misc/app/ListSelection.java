/*
 * Stores only the stable ids of selected items, so an item stays selected across setItems whenever
 * the new list holds an item with the same id, even a different object. Membership calls turn an
 * item into its id through the current list. iterator rebuilds the selected items by walking the
 * list, so it yields list order and yields only ids that some item in the list still has.
 */
package tiny.lib.misc.app;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Selection of a StableIdList, kept by the items' stable ids so that it survives reloads of the
 * items.
 */
public class ListSelection<T> extends AbstractCollection<T> implements ItemSelection<T> {
    private StableIdList<T> items;
    private final HashSet<Long> ids = new HashSet<Long>();

    public ListSelection(StableIdList<T> items) {
        this.items = items;
    }

    @Override
    public void setItems(List<T> items) {
        // The list must be a StableIdList, or this cast throws ClassCastException.
        this.items = (StableIdList<T>) items;
        HashSet<Long> present = new HashSet<Long>();
        for (T item : items)
            present.add(this.items.getStableId(item));
        // Ids {1, 2, 3} with new list ids {2, 4} leaves {2}.
        ids.retainAll(present);
    }

    @Override
    public void setAllSelected(boolean select) {
        ids.clear();
        if (select)
            for (T item : items)
                ids.add(items.getStableId(item));
    }

    @SuppressWarnings("unchecked")
    private Long idOf(Object item) {
        // A null item maps to a null key without asking the list.
        return item == null ? null : items.getStableId((T) item);
    }

    @Override
    public boolean add(T item) {
        return ids.add(idOf(item));
    }

    @Override
    public boolean remove(Object item) {
        return ids.remove(idOf(item));
    }

    @Override
    public boolean contains(Object item) {
        return ids.contains(idOf(item));
    }

    @Override
    public void clear() {
        ids.clear();
    }

    /** The selected items, in list order. */
    @Override
    public Iterator<T> iterator() {
        // Collected into a snapshot first, so removing through the returned iterator cannot
        // disturb the walk over items.
        ArrayList<T> result = new ArrayList<T>();
        for (T item : items)
            if (ids.contains(items.getStableId(item)))
                result.add(item);
        final Iterator<T> it = result.iterator();
        return new Iterator<T>() {
            private T last;

            public boolean hasNext() {
                return it.hasNext();
            }

            public T next() {
                return last = it.next();
            }

            public void remove() {
                it.remove();
                // Drops the id of the item last returned by next, so the selection itself shrinks,
                // not only the snapshot.
                ids.remove(items.getStableId(last));
            }
        };
    }

    @Override
    public int size() {
        // Counts stored ids, which add can fill from items not in the list.
        return ids.size();
    }
}
