/*
 * Drives the main and lists screens under Robolectric: the welcome prompt that switches tutorials
 * off or on across three starts, the root check with its retry and close buttons, renaming a list
 * whose name is stored in log rows, and clearing a list's number from the system call log into the
 * app log. The helpers imported from ProfilesSchedulesTest are used here as follows: until is
 * given a condition to wait for, and rowItem gives the context-menu item for a row index. The
 * local start and shown helpers build an activity and look up a visible alert by its message text.
 * Config values written by one start carry into the next, so the order of steps inside each test
 * matters.
 */
package fennevio.apps.blacklist.ui;

import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.answer;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.latestMessage;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.press;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.rowItem;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.CallLog;
import android.content.ContentValues;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.EntryList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tiny.lib.phone.log.CallLogEntryTest;
import tiny.lib.root.RootSession;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class StartChecksAndListsTest {

	/**
	 * Application context, used to build list-screen intents and to reach the content resolver for
	 * call-log inserts.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every test here runs inside the before and after steps of the ExternalResource returned by
	 * TestDb.install.
	 */
	@Rule
	public final ExternalResource install = TestDb.install();

	/**
	 * setup() takes the activity through create, start and resume. The looper is then idled so
	 * that dialogs posted during startup are already showing when start returns. Each call gives a
	 * new activity, but the Config state is shared between them.
	 */
	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Scans every dialog Robolectric recorded and returns the first AlertDialog that is still
	 * showing and has exactly this message. It returns null when there is none, and the tests rely
	 * on that null to prove a prompt was not shown. String.valueOf turns a null message into text,
	 * so the equals call cannot throw.
	 */
	private static AlertDialog shown(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void welcomeDialogTurnsTutorialsOnOrOff() {
		Config.setRootRequested(true);
		// "delay": tutorials off, asked once more on the next start
		MainActivity first = start();
		shown(first.getString(R.string.msg_show_tutorials)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Config.isShowListsTutorial());
		// No children in tooltipView means no tutorial view was attached after the delay choice.
		assertEquals(0, first.tooltipView.getChildCount());

		MainActivity second = start();
		// The second start shows the other message, the last-chance prompt, not the first one.
		shown(second.getString(R.string.msg_show_tutorials_last)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Config.isShowListsTutorial());
		// Accepting attaches two views to tooltipView.
		assertEquals(2, second.tooltipView.getChildCount());

		MainActivity third = start();
		// Once the last prompt has been answered, a third start shows neither prompt.
		assertNull(shown(third.getString(R.string.msg_show_tutorials_last)));
		assertNull(shown(third.getString(R.string.msg_show_tutorials)));
	}

	@Test
	public void deniedRootOffersRetryOrClose() throws Exception {
		// Saves the current su command so the finally block can restore it, because system
		// properties outlive this test.
		final String su = System.getProperty(RootSession.SU_COMMAND_PROPERTY);
		// Points the su command at a path that does not exist, so the root check is denied.
		System.setProperty(RootSession.SU_COMMAND_PROPERTY, "/nonexistent/su");
		try {
			final MainActivity activity = start();
			final String denied = activity.getString(R.string.msg_error_root_not_allowed);
			// The denial dialog appears only after the check's work has run, so the test polls for
			// it.
			until(() -> shown(denied) != null);
			assertFalse(Config.isRootRequested());

			// retry, now with root: the check runs again and gets past root
			System.setProperty(RootSession.SU_COMMAND_PROPERTY, su);
			shown(denied).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			final String noDaemon = activity.getString(R.string.wizardPageDaemonDetectFailed);
			// The daemon-detection failure message can only appear once root has passed, which is
			// what this step proves.
			until(() -> shown(noDaemon) != null);
			assertTrue(shown(noDaemon) != null);

			// denied again: close leaves the app
			System.setProperty(RootSession.SU_COMMAND_PROPERTY, "/nonexistent/su");
			// Runs the root check again directly, without a new activity.
			activity.checkRootAccess();
			until(() -> shown(denied) != null);
			shown(denied).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The close button on the denial dialog finishes the activity.
			assertTrue(activity.isFinishing());
		} finally {
			System.setProperty(RootSession.SU_COMMAND_PROPERTY, su);
		}
	}

	@Test
	public void renamedListKeepsItsLogRows() throws Exception {
		EntryList list = BlacklistDao.getInstance().entryListCache.createList(DatabaseManager.getWriteSession());
		list.list.name = "Bob's";
		list.list.save();
		// The log row refers to the list by its name as text in reasonList, not by id, so a rename
		// has to rewrite this row too.
		final RawLogItem logged = new RawLogItem();
		logged.number = "5551234";
		logged.reasonList = "Bob's";
		logged.save();
		final ListsActivity activity = Robolectric.buildActivity(ListsActivity.class, ListsActivity.createIntent(context, -1)).setup().get();
		// Waits until the adapter exists and holds the new list, because its row index is needed
		// for the menu item.
		until(() -> activity.adapter != null && activity.adapter.asItemList().contains(list));

		activity.onContextItemSelected(rowItem(R.id.menu_rename, activity.adapter.asItemList().indexOf(list)));
		answer("Ann's");

		final RawLogItem stored = new RawLogItem();
		// loadById reloads the row on each poll until the renamed text shows up.
		until(() -> stored.loadById(logged._id) && "Ann's".equals(stored.reasonList));
		assertEquals("Ann's", stored.reasonList);
		assertEquals("Ann's", BlacklistDao.getInstance().entryListCache.getById(list.list._id).list.name);
	}

	/**
	 * Counts the app-log rows stored for one number.
	 */
	private static int logged(String number) {
		return ObjectQueries.list(RawLogItem.class, DatabaseManager.getReadSession(), 0, -1, null, "number=?", number).size();
	}

	@Test
	public void clearingAListFromTheLogsMovesItsCallsIntoTheAppLog() throws Exception {
		// Registers CallLogEntryTest's provider under the call-log authority, so the inserts below
		// land in it.
		Robolectric.setupContentProvider(CallLogEntryTest.CallLogProvider.class, CallLog.AUTHORITY);
		// Two incoming calls are logged, but only the first number is put on the list below.
		for (String number : new String[] { "5551234", "5559999" }) {
			ContentValues call = new ContentValues();
			call.put(CallLog.Calls.NUMBER, number);
			call.put(CallLog.Calls.DATE, System.currentTimeMillis());
			call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
			context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		}
		// Builds a list whose single entry is the number-type entry for the first logged call.
		EntryList list = BlacklistDao.getInstance().entryListCache.createList(DatabaseManager.getWriteSession());
		Entry entry = (Entry) list.get();
		entry.raw.type = EntryType.Number;
		entry.raw.number = "5551234";
		entry.raw.save();
		final ListsActivity activity = Robolectric.buildActivity(ListsActivity.class, ListsActivity.createIntent(context, -1)).setup().get();
		until(() -> activity.adapter != null && activity.adapter.asItemList().contains(list));

		activity.onContextItemSelected(rowItem(R.id.menu_clear_from_logs, activity.adapter.asItemList().indexOf(list)));
		until(() -> logged("5551234") > 0);

		// Exactly one row is moved, and the unlisted number gets none, which shows that only the
		// list's numbers are moved.
		assertEquals(1, logged("5551234"));
		assertEquals(0, logged("5559999"));
	}
}
