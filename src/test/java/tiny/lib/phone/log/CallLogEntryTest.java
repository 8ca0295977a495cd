package tiny.lib.phone.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.misc.AppContext;

@RunWith(RobolectricTestRunner.class)
public class CallLogEntryTest {

    /** The phone's call log provider: one calls table. */
    public static class CallLogProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider starts with an empty
            // calls table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER,"
                    + " type INTEGER, name TEXT, is_read INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored; CallLogEntry's selection and args go straight to SQLite, so its
            // query must use these column names.
            return db.query("calls", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the insert uri, which addCall parses back.
            return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report 0 rows, since the tests only insert and
            // query.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Binds the provider to CallLog.AUTHORITY, so Calls.CONTENT_URI resolves to it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    private static int addCall(String number, int type, String name) {
        ContentValues row = new ContentValues();
        row.put(Calls.NUMBER, number);
        // A fixed date, so getDate can be compared exactly.
        row.put(Calls.DATE, 1700000000000L);
        row.put(Calls.DURATION, 42);
        row.put(Calls.TYPE, type);
        row.put(Calls.CACHED_NAME, name);
        row.put(Calls.IS_READ, 1);
        return (int) ContentUris.parseId(AppContext.getContentResolver().insert(Calls.CONTENT_URI, row));
    }

    @Test
    public void callLogRowReadsBackAsEntry() {
        // A first row is added so that loadById must select by id rather than take the first row.
        addCall("+15550001111", Calls.INCOMING_TYPE, "Bob");
        int id = addCall("+1 (555) 123-4567", Calls.MISSED_TYPE, "Alice");

        CallLogEntry entry = CallLogEntry.loadById(id);

        assertEquals(id, entry.getId());
        assertEquals("+1 (555) 123-4567", entry.getNumber());
        // Formatting is stripped: "+1 (555) 123-4567" becomes "+15551234567".
        assertEquals("+15551234567", entry.getNormalizedNumber());
        assertEquals("Alice", entry.getName());
        assertEquals(1700000000000L, entry.getDate());
        assertEquals(Calls.MISSED_TYPE, entry.getSideCode());
        assertTrue(entry.isEqual("+15551234567"));
        // An id with no row gives null.
        assertNull(CallLogEntry.loadById(id + 100));
    }

    @Test
    public void otherCallTypesReadAsIncoming() {
        // REJECTED_TYPE reads back as INCOMING_TYPE, while OUTGOING_TYPE keeps its own code.
        assertEquals(Calls.INCOMING_TYPE, CallLogEntry.loadById(addCall("5550001111", Calls.REJECTED_TYPE, null)).getSideCode());
        assertEquals(Calls.OUTGOING_TYPE, CallLogEntry.loadById(addCall("5550001111", Calls.OUTGOING_TYPE, null)).getSideCode());
    }
}
