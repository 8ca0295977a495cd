/*
 * Presents a query's cursor as a list windowed by offset and limit, creating entities through
 * CursorFactory.
 */
package tiny.lib.sorm;

import android.database.Cursor;

import tiny.lib.sorm.cursor.CursorList;

public class QueryList extends CursorList{
	final ObjectQuery query;
	private final int offset;
	private final int limit;

	@Override
    protected Object readItem(int position) {
        return getItem(position);
    }

    public QueryList(ObjectQuery query, Cursor cursor, int offset, int limit) {
		super(new CursorFactory(query, cursor));
		this.query = query;
		this.offset = offset;
		this.limit = limit;
	}
	
	protected PersistentDbObject getItem(int position) {
        // List index 0 reads cursor row offset.
        return (PersistentDbObject) super.readItem(position+offset);
	}
	
	@Override
	public int size() {
		// For example, 10 rows with offset 3 give 7; with limit 5 the size is 5. A limit of -1
		// leaves 7.
		int count = Math.max(super.size() - offset, 0);
		return limit!=-1?Math.min(count, limit):count;
	}
}
