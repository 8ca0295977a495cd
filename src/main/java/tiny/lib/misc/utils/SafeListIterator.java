/*
 * Bidirectional version of SafeIterator that returns null, instead of throwing, for a failed read
 * in either direction.
 */
package tiny.lib.misc.utils;

import java.util.ListIterator;

class SafeListIterator extends SafeIterator implements ListIterator {
    final ReadOnlyBaseList source;

    SafeListIterator(ReadOnlyBaseList source, int location) {
        super(source);
        this.source = source;
        // Replaces the 0 set by the superclass; location is not range-checked.
        position = location;
    }

    @Override
    public boolean hasPrevious() {
        return (position != 0);
    }

    @Override
    public Object previous() {
        try {
            int index = position - 1;
            // position changes only on success, so a failed previous() returns null and leaves the
            // cursor unchanged.
            Object result = source.get(index);
            position = index;
            return result;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    public int nextIndex() {
        return position;
    }

    @Override
    public int previousIndex() {
        return position - 1;
    }

    @Override
    public void set(Object object) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public void add(Object object) {
        throw new RuntimeException("Read only list.");
    }
}
