/*
 * Holds one row of the Android call log. loadById gets a cursor for an id from PhoneBookUtils, and
 * fromCursor copies the row's columns into fields and maps the platform call type to a CallSide.
 * Callers match an entry against a phone number through isEqual, which hands the lazily normalized
 * number to PhoneNumbers.isSameNumber.
 */
package tiny.lib.phone.log;

import android.database.Cursor;
import android.provider.CallLog.Calls;

import tiny.lib.log.Logger;
import tiny.lib.phone.number.PhoneNumbers;
import tiny.lib.phone.c.CallSide;
import tiny.lib.phone.utils.PhoneBookUtils;

public class CallLogEntry implements LogEntry {

    private int id;
    private String cachedNormalizedNumber;
    private String number;
    private CallSide side;
    private boolean read;
    private long duration;
    private long date;
    private String name;

    public static CallLogEntry loadById(final int id) {
        CallLogEntry entry = null;
        // Only the first row is read, and the cursor is closed here. The result is null when there
        // is no cursor or it has no rows.
        final Cursor cursor = PhoneBookUtils.getCallLogCursorById(id);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entry = CallLogEntry.fromCursor(cursor);
            }
            cursor.close();
        }
        return entry;
    }

    public static CallLogEntry fromCursor(final Cursor cursor) {
        // A null or closed cursor gives null. A missing required column makes
        // getColumnIndexOrThrow throw out of this method.
        if (cursor != null && !cursor.isClosed()) {
            final CallLogEntry entry = new CallLogEntry();
            entry.id = cursor.getInt(cursor.getColumnIndexOrThrow(Calls._ID));
            entry.number = cursor.getString(cursor.getColumnIndexOrThrow(Calls.NUMBER));
            entry.duration = cursor.getLong(cursor.getColumnIndexOrThrow(Calls.DURATION));
            entry.date = cursor.getLong(cursor.getColumnIndexOrThrow(Calls.DATE));
            entry.read = cursor.getInt(cursor.getColumnIndexOrThrow(Calls.IS_READ)) != 0;
            // The cached name is read on its own, so a failure here is only logged and name stays
            // null while the other fields keep their values.
            try {
                entry.name = cursor.getString(cursor.getColumnIndexOrThrow(Calls.CACHED_NAME));
            } catch (Exception e) {
                Logger.e("CallLogEntry", "fromCallLogCursor(): failed to get cached name");
            }
            final int callsTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow(Calls.TYPE));
            switch(callsTypeCode) {
                case Calls.INCOMING_TYPE:
                    entry.side = CallSide.Incoming;
                    break;
                case Calls.OUTGOING_TYPE:
                    entry.side = CallSide.Outgoing;
                    break;
                case Calls.MISSED_TYPE:
                    entry.side = CallSide.Missed;
                    break;
                // Voicemail, rejected and unknown types all fold into Incoming, so getSideCode
                // later reports them as INCOMING_TYPE and the original type is lost.
                case Calls.VOICEMAIL_TYPE:
                    entry.side = CallSide.Incoming;
                    break;
                case Calls.REJECTED_TYPE:
                    entry.side = CallSide.Incoming;
                    break;
                default:
                    Logger.logw("Unknown call event side '%s'!", callsTypeCode);
                    entry.side = CallSide.Incoming;
            }
            return entry;
        }
        return null;
    }

    CallLogEntry() {
    }

    @Override
    public String toString() {
        return String.format("{%s:%s {id: %s, number: %s, side: %s, duration: %s}}",
                 "CallLogEntry", hashCode(), id, number, side, duration);
    }

    public long getDate() {
        return date;
    }

    @Override
    public boolean isEqual(final String phone) {
        // A null phone gives false without normalizing or comparing.
        return phone == null ? false : PhoneNumbers.isSameNumber(getNormalizedNumber(), phone);
    }

    @Override
    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getNormalizedNumber() {
        // Normalized on the first call and reused afterwards, which is valid because number never
        // changes after fromCursor.
        return cachedNormalizedNumber == null ? (cachedNormalizedNumber = PhoneNumbers.normalize(number)) : cachedNormalizedNumber;
    }

    public int getSideCode() {
        // side is set on every path of fromCursor. The package-private constructor alone leaves it
        // null, and switching on it would then throw NullPointerException.
        switch (side) {
            case Outgoing:
                return Calls.OUTGOING_TYPE;
            case Missed:
                return Calls.MISSED_TYPE;
            case Incoming:
            default:
                return Calls.INCOMING_TYPE;
        }
    }

    public String getName() {
        return name;
    }

}
