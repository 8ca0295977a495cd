package tiny.lib.sorm;

import android.database.Cursor;
import android.util.SparseArray;

import tiny.lib.misc.utils.ReadOnlyList;

/**
 * Utility class to wrap Android cursor to list of persistent objects
 * with non-inclusive cache
 *
 * 
 * @param <E> data type
 */
public class CursorList<E extends PersistentDbObject> extends ReadOnlyList{
    /** Underlying cursor */
    private Cursor cursor;
    
    /** Cursor column names cache */
    private ColumnMap columns;
    
    /** Cached objects of this list */
    private SparseArray<E> cache;
    
    /** Persistent class meta */
    private EntityMetadata classInfo;

    @Override
    public Object get(int index) {
        return getItem(index);
    }

    /**
     * Creates single-threaded list of persistent objects wrapped around DB cursor
     * <p><b>WARNING!</b> not flagged as a thread-safe code! Use to create distinct
     * cursors for each thread that needs them.
     *
     * @param cls data type
     * @param cursor to wrap
     */
    @SuppressWarnings("unchecked")
    public CursorList(Class<E> cls, Cursor cursor) {
        super();
        this.cursor = cursor;
        // Capacity is sized to the row count, but objects are built only when a position is first
        // read.
        this.cache = new SparseArray<E>(cursor.getCount());
        this.columns = PersistentDbObject.getCursorInfo(cls, cursor);
        this.classInfo = DbEntity.infoFor(cls);
    }
    
    /** 
     * Gets item on specified position in the list
     * 
     * @param position
     * @return
     */
    @SuppressWarnings("unchecked")
    public E getItem(int position) {
        // Keyed by cursor position, so each row is read from the cursor once until refresh.
        int i = cache.indexOfKey(position);
        
        E obj;
        if (i < 0) {
            obj = (E) classInfo.newInstance();
            // This moves the shared cursor, so concurrent calls would read the wrong rows.
            cursor.moveToPosition(position);
            obj.fillFromCursor(cursor, columns);
            
            cache.put(position, obj);
        }
        else {
            obj = cache.valueAt(i);
        }
        
        return obj;
    }
    
    @Override
    protected int computeSize() {
        return cursor.getCount();
    }

    /**
     * Closes associated cursor 
     * 
     */
    public void close() {
        // Skips a cursor that is already closed, so calling close twice does not close it again.
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Removes all cached items and re-requeries underlying data
     * cursor of the list
     * 
     */
    public void refresh() {
        // Clears the cache first so positions are rebuilt from the requeried rows instead of
        // returning old objects.
        cache.clear();
        cursor.requery();
    }
}
