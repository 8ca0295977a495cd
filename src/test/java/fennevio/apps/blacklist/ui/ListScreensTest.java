/*
 * Tests list screens against the app database: exporting a list to a file and importing it back,
 * storing entries returned by the picker, and the picker of lists for a profile. Helpers create
 * lists and entries directly through the DAO caches and a write session. byNumber resets the
 * caches before reading, so assertions see what was saved rather than objects still held in
 * memory.
 */
package fennevio.apps.blacklist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileWithEntries;

import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.sorm.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class ListScreensTest {

	/**
	 * Drops cached lists and profiles so each test reads the database afresh.
	 */
	@Before
	public void freshCaches() {
		BlacklistDao.reset();
	}

	/**
	 * Holds the exported file; the rule deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates the list in a write session, then names it and saves the row.
	 */
	private static EntryList newList(String name) {
		EntryList list = BlacklistDao.getInstance().entryListCache.createList(DatabaseManager.getWriteSession());
		list.list.name = name;
		list.list.save();
		return list;
	}

	/**
	 * Takes a new entry from list.get(), fills it and saves it. A null name sets isGenName, and
	 * the import test checks that this flag survives the round trip.
	 */
	private static void addNumber(EntryList list, EntryType type, String number, String name) {
		Entry e = (Entry) list.get();
		e.raw.type = type;
		e.raw.number = number;
		e.raw.name = name;
		e.raw.isGenName = name == null;
		e.raw.save();
	}

	/**
	 * Keys entries by number, so if two entries shared a number only the last one read would
	 * remain.
	 */
	private static HashMap<String, Entry> byNumber(int listId) {
		HashMap<String, Entry> map = new HashMap<String, Entry>();
		BlacklistDao.reset();
		for (Entry e : BlacklistDao.getInstance().entryListCache.getList(null, listId).getAll())
			map.put(e.raw.number, e);
		return map;
	}

	@Test
	public void exportedListImportsBackWithNames() throws Exception {
		EntryList source = newList("Work");
		addNumber(source, EntryType.Number, "+1 555 1234", "Ann");
		addNumber(source, EntryType.Number, "5559876", null);
		addNumber(source, EntryType.Wildcard, "555*", "pattern");
		File file = new File(folder.getRoot(), "documents/Work.fpf");

		// runTask is called directly rather than starting the task, so the file is written before
		// the import below reads it.
		new ExportTask(new ExportClickListener(null, source), file.getPath()).runTask(null);

		EntryList target = newList("Copy");
		// The activity is only constructed, never set up. listId is the one field set, and it
		// points the import at the target list.
		EntriesListActivity activity = new EntriesListActivity();
		activity.listId = target.list._id;
		new ImportDataTask(activity, file.getPath()).runTask(null);

		HashMap<String, Entry> imported = byNumber(target.list._id);
		assertEquals(2, imported.size());
		assertEquals("Ann", imported.get("+1 555 1234").raw.name);
		assertFalse(imported.get("+1 555 1234").raw.isGenName);
		assertTrue(imported.get("5559876").raw.isGenName);
		assertEquals(EntryType.Number, imported.get("5559876").raw.type);
	}

	@Test
	public void pickedEntriesAreStoredByTheirKind() {
		EntryList list = newList("Picked");
		Activity activity = Robolectric.buildActivity(EntriesListActivity.class,
				EntriesListActivity.createIntent(RuntimeEnvironment.getApplication(), list.list._id, -1)).setup().get();
		// Entries and type codes pair by index. The first entry, an empty string, is expected to
		// be stored under the localized unknown-numbers label instead of its own text.
		Intent picked = new Intent()
				.putExtra("picked_entries", new String[] { "", "555*", "Friends" })
				.putExtra("picked_types", new int[] { 4, 0, 1 });

		((EntriesListActivity) activity).onActivityResult(65298, Activity.RESULT_OK, picked);

		HashMap<String, Entry> entries = byNumber(list.list._id);
		String unknown = activity.getString(R.string.unknown_numbers);
		assertEquals(EntryType.Unknown, entries.get(unknown).raw.type);
		assertEquals(EntryType.Wildcard, entries.get("555*").raw.type);
		assertEquals(EntryType.Group, entries.get("Friends").raw.type);
		assertEquals("Friends", entries.get("Friends").raw.name);
	}

	@Test
	public void pickerOffersOnlyListsNotInTheProfile() throws Exception {
		EntryList inProfile = newList("In profile");
		EntryList other = newList("Other");
		ProfileWithEntries profile = BlacklistDao.getInstance().profileCache.createProfile(DatabaseManager.getWriteSession());
		profile.addEntry(DatabaseManager.getWriteSession(), inProfile);
		int allLists = BlacklistDao.getInstance().entryListCache.getAll().size();

		ListsActivity activity = Robolectric.buildActivity(ListsActivity.class,
				ListsActivity.createIntent(RuntimeEnvironment.getApplication(), profile.profile._id)).setup().get();
		// The lists load in the background. The loop idles the main looper every 50 ms, up to 300
		// times (about 15 s), until an adapter is set.
		for (int i = 0; i < 300 && activity.getListAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertNotNull(activity.getListAdapter());
		// With N lists in the database, the picker must show N - 1, leaving out only the list
		// already in the profile.
		assertEquals(allLists - 1, activity.adapter.getCount());
		assertTrue(activity.adapter.asItemList().contains(other));
		assertFalse(activity.adapter.asItemList().contains(inProfile));
	}
}
