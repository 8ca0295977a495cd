package tiny.lib.misc.app;

import android.database.Cursor;

/**
 * A renderer that reads the item of a cursor row.
 */
public interface CursorItemFactory {
    Object createItem(Cursor cursor, int position);
}
