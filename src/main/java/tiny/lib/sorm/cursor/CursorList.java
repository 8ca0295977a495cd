/*
 * Read-only List view of the rows of a cursor opened from a BaseAction at construction. get moves
 * the cursor to the requested row under lock and calls readItem, which subclasses override to add
 * caching; reads that are out of range or after close return null rather than throwing. close
 * releases the cursor once, after which size is 0 and get returns null.
 */
package tiny.lib.sorm.cursor;

import android.database.Cursor;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import tiny.lib.misc.utils.collect.AbstractVisitableCollection;

public class CursorList<E> extends AbstractVisitableCollection<E> implements CloseableList<E> {
    /**
     * Guards the cursor in get, size, close and openCursor.
     */
    final Object lock = new Object();
    BaseAction<E> source;
    Cursor cursor;

    public CursorList(BaseAction<E> source) {
        this.source = source;
        this.cursor = openCursor();
    }

    public BaseAction<E> getSource() {
        return source;
    }

    protected Cursor openCursor() {
        synchronized (lock) {
            return source.newCursor();
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Reads whatever row the cursor is on; get has already moved it to position, so calling this
     * without that step reads the wrong row.
     */
    protected E readItem(int position) {
        return source.newInstance(cursor);
    }

    @Override
    public void add(int location, E object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<E> iterator() {
        // A closed list iterates as empty, as size() reports it.
        return cursor != null ? new CursorListIterator(this, cursor) : Collections.<E>emptyList().iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return 0;
    }

    @Override
    public ListIterator<E> listIterator() {
        return null;
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return null;
    }

    @Override
    public E remove(int location) {
        return null;
    }

    @Override
    public E set(int location, E object) {
        return null;
    }

    @Override
    public int size() {
        synchronized (lock) {
            // Counts live from the cursor, so it is 0 after close or if the cursor was closed
            // elsewhere.
            return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
        }
    }

    @Override
    public List<E> subList(int start, int end) {
        return null;
    }

    @Override
    public final E get(int location) {
        synchronized (lock) {
            E val = null;
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToPosition(location)) {
                    val = readItem(location);
                }
            }
            return val;
        }
    }

    @Override
    public int indexOf(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return String.format("%s[%x]:(size = %s, cursor: %s)", getClass().getName(), 0,
                size(), cursor);
    }
}
