/*
 * Caching list that also answers lookups by position and by item through its source as a
 * PositionalLookup.
 */
package tiny.lib.sorm.cursor;

public class IndexedCachingList<E> extends CachingCursorList<E> implements
        IndexedCloseableList<E> {
    public IndexedCachingList(BaseAction<E> source) {
        super(source);
    }

    @Override
    public E getItem(int position) {
        E val = peek(position);
        if (val == null) {
            // A miss is served by the source and not cached; a source that is not a
            // PositionalLookup throws ClassCastException here.
            val = ((PositionalLookup<E>) getSource()).itemAt(position);
        }
        return val;
    }

    @Override
    public int indexOfItem(E item) {
        return ((PositionalLookup<E>) getSource()).indexOfItem(item);
    }
}
