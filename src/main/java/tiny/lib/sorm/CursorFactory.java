/*
 * Adapts an ObjectQuery and its open cursor to BaseAction, turning the current cursor row into a
 * new entity of the query's type.
 */
package tiny.lib.sorm;

import android.database.Cursor;

import tiny.lib.sorm.cursor.BaseAction;

class CursorFactory implements BaseAction{
	final ObjectQuery query;
	private final Cursor cursor;
	private final EntityMetadata fieldInfo;
	private final ColumnMap columnMap;

    CursorFactory(ObjectQuery query, Cursor cursor) {
		this.query = query;
		this.cursor = cursor;
		this.fieldInfo = DbEntity.infoFor(query.type);
        // Built once for this cursor and reused by every create call.
        this.columnMap = PersistentDbObject.getCursorInfo(query.type, cursor);
	}

	/**
	 * Fills from the cursor passed in at its current row; the caller positions it.
	 */
	public PersistentDbObject create(Cursor cursor) {
		PersistentDbObject object = (PersistentDbObject) fieldInfo.newInstance();
		object.fillFromCursor(cursor, columnMap);
		return object;
	}

    @Override
    public Object newInstance(Cursor cursor) {
        return create(cursor);
    }

    @Override
    public Cursor newCursor() {
        return cursor;
    }
}
