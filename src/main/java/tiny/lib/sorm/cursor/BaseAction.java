package tiny.lib.sorm.cursor;

import android.database.Cursor;

/**
 * Source of a cursor list: opens its cursor and builds an item from the current row.
 */
public interface BaseAction<E> {
    Cursor newCursor();

    E newInstance(Cursor cursor);
}
