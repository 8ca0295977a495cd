/*
 * Supplies the SMS-log cursor to PositionalLookup and turns its rows, or record ids, into LogEntry
 * objects; PhoneBookUtils.createSmsLogLoader wraps a new instance in a caching list.
 */
package tiny.lib.phone.utils;

import android.database.Cursor;

import tiny.lib.phone.log.LogEntry;
import tiny.lib.phone.log.SmsLogEntry;
import tiny.lib.sorm.cursor.PositionalLookup;

final class SmsLogAdapter implements PositionalLookup {
    @Override
    public Cursor newCursor() {
        return PhoneBookUtils.getSmsLogCursor();
    }

    public int idOf(LogEntry obj) {
        return obj.getId();
    }

    public LogEntry loadById(int id) {
        return SmsLogEntry.loadById(id);
    }

    public LogEntry fromCursor(Cursor c) {
        return SmsLogEntry.fromCursor(c);
    }

    @Override
    public int indexOfItem(Object obj) {
        return idOf((LogEntry) obj);
    }

    /**
     * The position is used as a record id, which matches indexOfItem returning the entry's id
     * rather than a list index.
     */
    @Override
    public Object itemAt(int i) {
        return loadById(i);
    }

    @Override
    public Object newInstance(Cursor c) {
        return fromCursor(c);
    }
}
