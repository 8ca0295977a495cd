/*
 * Forward iterator over a ReadOnlyList that reads elements by index and cannot remove. Its size is
 * re-read on every hasNext, so while the list's size is locked, iteration stops at the cached
 * size.
 */
package tiny.lib.misc.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

class ReadOnlyIterator implements Iterator {
    final ReadOnlyList list;
    int position;

    ReadOnlyIterator(ReadOnlyList list) {
        super();
        this.list = list;
        position = 0;
    }

    @Override
    public boolean hasNext() {
        return (position != list.size());
    }

    @Override
    public Object next() {
        try {
            // The index is advanced before get runs, so position moves even when get throws; the
            // failure is reported as NoSuchElementException, as Iterator requires.
            return list.get(position++);
        } catch (IndexOutOfBoundsException e) {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove() {
        throw new RuntimeException("Read only list.");
    }
}
