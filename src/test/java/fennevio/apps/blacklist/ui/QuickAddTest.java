/*
 * Exercises the quick-add screen, which stores a number or a picked source as an entry in a list
 * and can link that list to a profile. Each test builds the activity from one of its intent
 * factories, sets fields or feeds activity results, and clicks the add button. It then reads the
 * lists back from the database. Dialog helpers come from ProfilesSchedulesTest.
 */
package fennevio.apps.blacklist.ui;

import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.latestMessage;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.sorm.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class QuickAddTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Rule
	public final ExternalResource install = TestDb.install();

	private static QuickAddActivity open(Intent intent) {
		// Idles the main looper after setup so work posted while the screen starts has run before
		// the test reads its fields.
		QuickAddActivity activity = Robolectric.buildActivity(QuickAddActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static EntryList list(String name) {
		// Creates a list through the cache and saves its name.
		EntryList list = BlacklistDao.getInstance().entryListCache.createList(DatabaseManager.getWriteSession());
		list.list.name = name;
		list.list.save();
		return list;
	}

	private static EntryList listNamed(String name) {
		// Resetting the DAO first makes the scan read lists from the database, so the test sees
		// what the activity stored. It returns null when no list has exactly this name.
		BlacklistDao.reset();
		for (EntryList l : BlacklistDao.getInstance().entryListCache.getAll())
			if (name.equals(l.list.name))
				return l;
		return null;
	}

	private static ProfileWithEntries profileNamed(String name) {
		// Unlike listNamed, this reads the current cache without a reset.
		for (ProfileWithEntries p : BlacklistDao.getInstance().profileCache.getAll())
			if (name.equals(p.profile.name))
				return p;
		return null;
	}

	/**
	 * True when any entry of the profile points at the list's id.
	 */
	private static boolean links(ProfileWithEntries p, EntryList l) {
		for (ProfileEntry e : p.getAll())
			if (e.getListId() == l.list._id)
				return true;
		return false;
	}

	@Test
	public void numberGoesIntoTheNamedListOfTheNamedProfile() {
		list("Work");
		QuickAddActivity activity = open(QuickAddActivity.createNumberIntent(context, "5551234"));
		// the caret waits after the number, nothing is selected
		assertEquals(7, activity.contactEdit.getSelectionEnd());

		// 7 is the length of "5551234".
		activity.listDetailsCheck.performClick();
		// The list is typed as "work", yet the entry is expected in the existing "Work" list.
		// "Nights" does not exist beforehand, so profileNamed finds it only because the add
		// created it.
		activity.listEdit.setText("work");
		activity.profileDetailsCheck.performClick();
		activity.profileEdit.setText("Nights");
		activity.contactNameEdit.setText("Ann");
		activity.findViewById(R.id.btn_add).performClick();

		EntryList work = listNamed("Work");
		assertEquals(1, work.getAll().size());
		Entry entry = work.getAll().get(0);
		assertEquals("5551234", entry.raw.number);
		assertEquals(EntryType.Number, entry.raw.type);
		assertEquals("Ann", entry.raw.name);
		assertTrue(links(profileNamed("Nights"), work));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutAListTheUserConfirmsANewOne() {
		QuickAddActivity activity = open(QuickAddActivity.createNumberIntent(context, "5559876"));

		// With no list chosen, add asks before creating one and keeps the screen open.
		activity.findViewById(R.id.btn_add).performClick();
		assertEquals(activity.getString(R.string.msg_no_list_selected), latestMessage());
		assertFalse(activity.isFinishing());
		press(DialogInterface.BUTTON_POSITIVE);

		// The new list's name is the fmt_list_for format filled in with the number.
		EntryList created = listNamed(activity.getString(R.string.fmt_list_for, "5559876"));
		assertEquals("5559876", created.getAll().get(0).raw.number);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void editedNumberWithAStarBecomesAWildcard() {
		EntryList work = list("Work");
		// The entry is saved as a plain number and then opened for editing by its row id.
		Entry entry = (Entry) work.get();
		entry.raw.type = EntryType.Number;
		entry.raw.number = "5551234";
		entry.raw.save();
		QuickAddActivity activity = open(QuickAddActivity.createEntryIntent(context, entry.raw._id));

		assertEquals("5551234", activity.contactEdit.getText().toString());
		activity.contactEdit.setText("555*");
		activity.findViewById(R.id.btn_add).performClick();

		Entry stored = listNamed("Work").getAll().get(0);
		assertEquals(EntryType.Wildcard, stored.raw.type);
		assertEquals("555*", stored.raw.number);
		// Editing keeps a single entry: the star changes the stored type to Wildcard instead of
		// adding a second row.
		assertEquals(1, listNamed("Work").getAll().size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickedSourceIsStoredByItsKindInTheGivenProfileList() {
		EntryList work = list("Work");
		ProfileWithEntries profile = BlacklistDao.getInstance().profileCache.createProfile(DatabaseManager.getWriteSession());
		QuickAddActivity activity = open(QuickAddActivity.createProfileListIntent(context, profile.profile._id, work.list._id));

		// no number yet: nothing is saved
		activity.findViewById(R.id.btn_add).performClick();
		assertEquals(activity.getString(R.string.val_err_no_number), latestMessage());

		// The result carries parallel arrays of picked entries and their types. An empty entry
		// with type 5 is expected to be stored as a Restricted entry whose number is the
		// restricted_numbers text.
		activity.onActivityResult(0xFF01, Activity.RESULT_OK, new Intent()
				.putExtra("picked_entries", new String[] { "" }).putExtra("picked_types", new int[] { 5 }));
		activity.findViewById(R.id.btn_add).performClick();

		Entry entry = listNamed("Work").getAll().get(0);
		assertEquals(EntryType.Restricted, entry.raw.type);
		assertEquals(activity.getString(R.string.restricted_numbers), entry.raw.number);
		// Because the intent named the profile, the list is linked to it as well.
		assertTrue(links(profile, work));
	}
}
