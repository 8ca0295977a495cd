/*
 * Iterator for ReadOnlyBaseList that yields null instead of throwing when an index is out of
 * range.
 */
package tiny.lib.misc.utils;

import java.util.Iterator;

class SafeIterator implements Iterator {
    final ReadOnlyBaseList list;
    int position;

    SafeIterator(ReadOnlyBaseList list) {
        super();
        this.list = list;
        position = 0;
    }

    @Override
    public boolean hasNext() {
        // The smaller of the locked size and the live computeSize is used. Example: locked size 5
        // with 3 live elements stops iteration after 3.
        return (position < Math.min(list.size(), list.computeSize()));
    }

    @Override
    public Object next() {
        try {
            return list.get(position++);
        } catch (IndexOutOfBoundsException e) {
            // An out-of-range read returns null, and position has still advanced.
            return null;
        }
    }

    @Override
    public void remove() {
        throw new RuntimeException("Read only list.");
    }
}
