/*
 * Forward-only iterator over cursor rows by index, where subclasses turn the current row into an
 * object. Every move and read locks on the cursor itself.
 */
package tiny.lib.sorm.cursor;

import android.database.Cursor;

import java.util.Iterator;

public abstract class CursorIterator<E> implements Iterator<E> {
    private final Cursor cursor;
    private int position = -1;
    private int limit = -1;

    public CursorIterator(Cursor cursor) {
        this.cursor = cursor;
    }

    public CursorIterator(Cursor cursor, int limit) {
        this.cursor = cursor;
        this.limit = limit;
    }

    @Override
    public boolean hasNext() {
        synchronized (cursor) {
            // With limit 3, hasNext is true at positions -1, 0 and 1, then false; a negative limit
            // uses the live count instead.
            if (limit >= 0) {
                return limit > position + 1;
            } else {
                return !cursor.isClosed() && cursor.getCount() > position + 1;
            }
        }
    }

    @Override
    public E next() {
        synchronized (cursor) {
            E val = null;
            // If the move fails, next returns null rather than throwing.
            if (cursor.moveToPosition(++position)) {
                val = readRow(cursor);
            }
            return val;
        }
    }

    @Override
    public void remove() {
        throw new NoSuchMethodError("SelfCloseCursorIterator doesn't have remove!");
    }

    protected abstract E readRow(Cursor cursor);
}
