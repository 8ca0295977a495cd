/*
 * Plain CursorList iterator that builds each row from the list's current cursor field through the
 * list's source.
 */
package tiny.lib.sorm.cursor;

import android.database.Cursor;

class CursorListIterator extends CursorIterator {
    final CursorList outer;

    CursorListIterator(CursorList outer, Cursor cursor) {
        super(cursor);
        this.outer = outer;
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return outer.source.newInstance(outer.cursor);
    }
}
