/*
 * Random-access list over a query cursor that keeps each row object it builds, so repeated reads
 * of a position return the first object. If the source is a ColumnAction, objects are keyed by the
 * integer in that column, with a second map from position to that integer; otherwise they are
 * keyed by position. get moves the cursor, then readItem checks the cache and builds and stores a
 * row only on a miss.
 */
package tiny.lib.sorm.cursor;

import java.util.Iterator;

import tiny.lib.misc.utils.SparseIntArray;
import tiny.lib.misc.utils.SparseObjectArray;
import tiny.lib.misc.utils.collect.Wrappers;

class CachingCursorList<E> extends CursorList<E> implements CloseableCachingList<E> {
    private final SparseObjectArray<E> cache = Wrappers.wrapIndexed(new SparseObjectArray<E>());
    private final boolean indexed;

    // column whose value is used as key for the cache
    private final String columnName;
    // maps position to the id read from the column
    private final SparseIntArray indexCache;

    public CachingCursorList(BaseAction<E> source) {
        super(source);
        indexed = source instanceof ColumnAction;
        if (indexed) {
            columnName = ((ColumnAction) source).columnName();
            indexCache = Wrappers.wrapIntList(new SparseIntArray());
        } else {
            columnName = null;
            indexCache = null;
        }
    }

    @Override
    public Iterator<E> iterator() {
        // Indexed lists iterate over a fresh cursor from the source, capped at the current size().
        return isIndexed() ? new CachingCursorIterator(this, source.newCursor(), size()) :
                super.iterator();
    }

    protected SparseObjectArray<E> getCache() {
        return cache;
    }

    protected SparseIntArray getIndexCache() {
        return indexCache;
    }

    protected boolean isIndexed() {
        return indexed;
    }

    protected E peek(int position) {
        return peekIndexed(position);
    }

    protected E peekIndexed(int position) {
        E val = null;
        if (indexed) {
            // An id of 0 counts as absent, so a row whose column holds 0 is rebuilt on every read.
            final int val1 = getIndexCache().get(position, 0);
            if (val1 != 0) {
                val = getCache().get(val1);
            }
        } else {
            val = getCache().get(position);
        }
        return val;
    }

    protected E cacheItem(int position, E item) {
        if (indexed) {
            // Reads the id from the row the cursor is on, so the cursor must already be at
            // position, as get ensures. Example: position 5 with id 42 stores 5→42 and 42→item;
            // rows sharing an id share one slot, the later item replacing the earlier.
            final int indexColumn = cursor.getColumnIndexOrThrow(columnName);
            final int value = cursor.getInt(indexColumn);
            getIndexCache().put(position, value);
            getCache().put(value, item);
        } else {
            getCache().put(position, item);
        }
        return item;
    }

    @Override
    protected E readItem(int position) {
        E val = peekIndexed(position);
        if (val == null) {
            val = cacheItem(position, super.readItem(position));
        }
        return val;
    }
}
