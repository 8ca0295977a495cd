/*
 * Keeps the selected items in a LinkedHashSet, so membership uses their equals and hashCode and
 * iteration follows the order of selection. The item list is read only by setItems and
 * setAllSelected.
 */
package tiny.lib.misc.app;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Selection of a plain list, kept by the items themselves.
 */
public class ArraySelection<T> extends AbstractCollection<T> implements ItemSelection<T> {
    private List<T> items;
    private final LinkedHashSet<T> selected = new LinkedHashSet<T>();

    public ArraySelection(List<T> items) {
        this.items = items;
    }

    @Override
    public void setItems(List<T> items) {
        this.items = items;
        // Drops selected items missing from the new list: selected {a, c} with new items [a, b]
        // leaves {a}.
        selected.retainAll(items);
    }

    @Override
    public void setAllSelected(boolean select) {
        selected.clear();
        if (select)
            selected.addAll(items);
    }

    @Override
    public boolean add(T item) {
        // Accepts any item, even one that is not in the list.
        return selected.add(item);
    }

    @Override
    public boolean remove(Object item) {
        return selected.remove(item);
    }

    @Override
    public boolean contains(Object item) {
        return selected.contains(item);
    }

    @Override
    public void clear() {
        selected.clear();
    }

    @Override
    public Iterator<T> iterator() {
        return selected.iterator();
    }

    @Override
    public int size() {
        return selected.size();
    }
}
