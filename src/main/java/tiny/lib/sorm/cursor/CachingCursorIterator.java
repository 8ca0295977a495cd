/*
 * Iterator for indexed caching lists: each row is built by the owning list's source from the
 * iterator's own cursor, without touching the list's caches.
 */
package tiny.lib.sorm.cursor;

import android.database.Cursor;

class CachingCursorIterator extends CursorIterator {
    final CachingCursorList outer;

    CachingCursorIterator(CachingCursorList outer, Cursor cursor, int limit) {
        super(cursor, limit);
        this.outer = outer;
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return outer.source.newInstance(cursor);
    }
}
