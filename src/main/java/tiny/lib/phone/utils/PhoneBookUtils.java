/*
 * Runs content-resolver queries over the call log, SMS, MMS, conversation and canonical-address
 * providers and hands back raw cursors, plus two cached list loaders built on the log adapters.
 * Every query method catches any exception, logs it through Logger and returns null, so callers
 * must null-check the result and own closing the cursor.
 */
package tiny.lib.phone.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.phone.log.LogEntry;
import tiny.lib.sorm.cursor.CloseableList;
import tiny.lib.sorm.cursor.Lists;

public class PhoneBookUtils {

    public static Cursor getSmsDraftCursor(int id) {
        Cursor c = null;
        // falls back to the singular canonical-address URI if the plural one fails
        try {
            // If this query returns null without throwing, the fallback is not tried; when both
            // queries throw, null is returned.
            c = AppContext.getContentResolver().query(CanonicalAddresses.canonicalAddresses, null, BaseColumns._ID + " = ?", new String[]{Integer.toString(id)}, null);
        } catch (Exception e) {
            try {
                c = AppContext.getContentResolver().query(CanonicalAddresses.canonicalAddress, null, BaseColumns._ID + " = ?", new String[]{Integer.toString(id)}, null);
            } catch (Exception ee) {
                Logger.error("PhoneBookUtils.getSmsDraftsCursor()", ee);
            }
        }
        return c;
    }

    public static Cursor getMmsCursor(int id) {
        Cursor c = null;
        try {
            // The selection arguments come from StringUtils.toStrings(id) rather than an explicit
            // array.
            c = AppContext.getContentResolver().query(IncomingEvent.CONTENT_URI, null, BaseColumns._ID + "= ?", StringUtils.toStrings(id), null);
        } catch (Exception e) {
            Logger.error("PhoneBookUtils.getMmsLogCursor()", e);
        }
        return c;
    }

    public static Cursor getMmsPartsCursor(int mmsId) {
        Cursor c = null;
        try {
            // Appends the path segment part to IncomingEvent.CONTENT_URI and keeps rows whose mid
            // column equals mmsId.
            c = AppContext.getContentResolver().query(Uri.withAppendedPath(IncomingEvent.CONTENT_URI, "part"), null, "mid = ?", new String[]{Integer.toString(mmsId)}, null);
        } catch (Exception ee) {
            Logger.error("PhoneBookUtils.getMmsPartsCursor()", ee);
        }
        return c;
    }

    public static Cursor getThreadCursor(int id) {
        Cursor c = null;
        try {
            // The simple=true query parameter travels inside the URI; rows are filtered by _ID.
            c = AppContext.getContentResolver().query(Uri.parse("content://mms-sms/conversations?simple=true"), null, BaseColumns._ID + " = ?", new String[]{Integer.toString(id)}, null);
        } catch (Exception e) {
            Logger.error("PhoneBookUtils.getThreadsCursor()", e);
        }
        return c;
    }

    public static Cursor getCallLogCursorById(int id) {
        // Example: id 42 gives the selection _id = ? with arguments ["42"] and the provider's
        // default sort order.
        return queryCallLog(null, BaseColumns._ID + " = ?", Integer.toString(id));

    }

    public static Cursor getCallLogCursor() {
        // With only two arguments the varargs array is empty, so the whole call log comes back
        // unfiltered in the provider's default order.
        return queryCallLog(null, null);
    }

    /**
     * Varargs must come last, so sortOrder precedes where; all three pass straight to
     * ContentResolver.query with every column projected.
     */
    public static Cursor queryCallLog(String sortOrder, String where, String... args) {
        Cursor c = null;
        try {
            c = AppContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, where, args, sortOrder);
        } catch (Exception e) {
            Logger.error("PhoneBookUtils.getCallLogCursor()", e);
        }
        return c;
    }

    public static <T extends LogEntry> CloseableList<T> createCallLogLoader() {
        // Each call builds a fresh CallLogAdapter; the element type T is not checked against the
        // LogEntry objects the adapter produces.
        return Lists.<T>cachingList(new CallLogAdapter());
    }

    public static Cursor getMmsLogCursor() {
        Cursor c = null;
        try {
            c = AppContext.getContentResolver().query(IncomingEvent.CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            Logger.error("PhoneBookUtils.getMmsLogCursor()", e);
        }
        return c;
    }


    public static Cursor getSmsLogCursor() {
        Cursor c = null;
        try {
            c = AppContext.getContentResolver().query(SmsContract.CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            Logger.error("PhoneBookUtils.getSmsLogCursor()", e);
        }
        return c;
    }

    public static Cursor getSmsLogCursorById(int id) {
        Cursor c = null;
        try {
            // Unlike getSmsLogCursor, this query sorts by the date column.
            c = AppContext.getContentResolver().query(SmsContract.CONTENT_URI, null, BaseColumns._ID + " = ?", new String[]{Integer.toString(id)}, "date");
        } catch (Exception e) {
            Logger.error("PhoneBookUtils.getSmsLogCursor()", e);
        }
        return c;
    }


    public static <T extends LogEntry> CloseableList<T> createSmsLogLoader() {
        return Lists.<T>cachingList(new SmsLogAdapter());
    }
}
