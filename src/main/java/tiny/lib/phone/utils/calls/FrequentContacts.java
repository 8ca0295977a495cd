package tiny.lib.phone.utils.calls;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

import tiny.lib.misc.AppContext;
import tiny.lib.phone.utils.filter.IndexFilter;

/**
 * The contacts that the phone lists as frequently called.
 */
public class FrequentContacts {

	private static final FrequentContacts instance = new FrequentContacts();

	public static FrequentContacts getInstance() {
		return instance;
	}

	/**
	 * Resets the call counts of the frequent contacts that the filter accepts, by their index in
	 * the list ordered from the most called.
	 */
	public void clearFrequent(IndexFilter filter) {
		final ContentResolver resolver = AppContext.getContentResolver();
		final Cursor c = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts._ID },
				Contacts.TIMES_CONTACTED + " > 0", null, Contacts.TIMES_CONTACTED + " DESC");
		if (c == null)
			return;
		try {
			final ContentValues values = new ContentValues();
			values.put(Contacts.TIMES_CONTACTED, 0);
			values.put(Contacts.LAST_TIME_CONTACTED, 0);
			for (int index = 0; c.moveToNext(); index++) {
				if (filter.accept(index))
					resolver.update(ContentUris.withAppendedId(Contacts.CONTENT_URI, c.getLong(0)), values, null, null);
			}
		} finally {
			c.close();
		}
	}
}
