/*
 * Drives the profile list, the profile-list editor, the schedule editor and the schedules screen
 * through Robolectric, checking both the stored rows and the service intents each action sends.
 * Activities are built with setup() and then steered by calling their click and menu handlers
 * directly. Dialogs are answered through the static helpers here, which the other UI tests in this
 * package import. Each test creates its own profiles, lists and schedules through the BlacklistDao
 * caches with a write session. Work posted to the main looper runs only when a helper idles it, so
 * every assertion follows an idle or an until() poll.
 */
package fennevio.apps.blacklist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.profile.Schedule;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import tiny.lib.sorm.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class ProfilesSchedulesTest {

	/**
	 * Application context from Robolectric, used to build launch intents and read nothing else.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * As a JUnit rule, the ExternalResource returned by TestDb.install() runs its before and after
	 * hooks around every test method in this class.
	 */
	@Rule
	public final ExternalResource install = TestDb.install();

	/**
	 * Polls done up to 200 times with a 50 ms sleep between tries, so it gives up after about 10
	 * seconds. It returns without failing either way, and the caller's assertions decide. Idling
	 * the main looper inside the loop lets posted callbacks run, and the last idle flushes
	 * anything posted after the final check.
	 */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A context-menu pick on the given row of a list. */
	static RoboMenuItem rowItem(int id, final int position) {
		// RoboMenuItem carries no menu info, so the anonymous subclass supplies it. Handlers that
		// read AdapterContextMenuInfo get the requested position with a null target view and id 0,
		// so only the position can be relied on.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
	}

	/** Types into the latest text dialog and presses its positive button. */
	static void answer(String text) {
		// Takes the first EditText anywhere in the dialog's view tree, which suits the
		// single-field name dialogs these tests answer.
		editorIn(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Depth-first search in child order: returns the view itself if it is an EditText, otherwise
	 * the first match among its descendants, or null when there is none. The instanceof check in
	 * the loop condition ends leaves that are not groups at once.
	 */
	private static EditText editorIn(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editorIn(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** Presses a button of the latest dialog. */
	static void press(int button) {
		// Idles the main looper before returning so the button's listeners have updated the state
		// the caller asserts next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String latestMessage() {
		// String.valueOf turns the CharSequence message into a String for assertEquals, and gives
		// "null" instead of throwing when the dialog has no message.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static ProfileWithEntries profile(String name) {
		// The new profile comes from the cache; its name is stored only by the save() that
		// follows.
		ProfileWithEntries p = BlacklistDao.getInstance().profileCache.createProfile(DatabaseManager.getWriteSession());
		p.profile.name = name;
		p.profile.save();
		return p;
	}

	/** Every day, all day: it runs now and overlaps any other schedule. */
	private static Schedule allWeek(ProfileWithEntries p) {
		// Day indices 0 to 6 are enabled and no times are set here. The profile link is written
		// before save(), so the stored row already names its profile.
		Schedule s = BlacklistDao.getInstance().scheduleCache.createSchedule(DatabaseManager.getWriteSession());
		for (int day = 0; day < 7; day++)
			s.getDays().setDayEnabled(day, true);
		s.schedule.profileId = p.profile._id;
		s.schedule.save();
		return s;
	}

	private ProfilesActivity profiles(Intent intent) throws Exception {
		// Waiting for the adapter lets tap() look up rows, since asItemList has nothing to index
		// before it is attached.
		final ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
		until(() -> activity.getListView().getAdapter() != null);
		return activity;
	}

	private static void tap(ProfilesActivity activity, ProfileWithEntries p) {
		// The position is the profile's index in the adapter's item list, and the null view and id
		// 0 mean the click listener must work from the position alone.
		activity.getListView().performItemClick(null, activity.adapter.asItemList().indexOf(p), 0);
	}

	@Test
	public void tappingAProfileMakesItActive() throws Exception {
		ProfileWithEntries night = profile("Night");
		ProfilesActivity activity = profiles(ProfilesActivity.createIntent(context));

		tap(activity, night);

		// Outside pick mode a tap changes the active profile and notifies the service with a
		// config_changed action.
		assertEquals(night.profile._id, Config.getActiveProfileId());
		assertEquals("config_changed", shadowOf(activity).getNextStartedService().getAction());
	}

	@Test
	public void runningScheduleAsksBeforeSwitching() throws Exception {
		// Day becomes active and gets an all-week schedule with schedules enabled. A switch time
		// of 0 records no manual switch, so the schedule counts as running at the moment of the
		// tap.
		ProfileWithEntries day = profile("Day"), night = profile("Night");
		Config.setActiveProfileId(day.profile._id);
		allWeek(day);
		Config.setSchedulesEnabled(true);
		Config.setActiveProfileSwitchTime(0L);
		ProfilesActivity activity = profiles(ProfilesActivity.createIntent(context));

		tap(activity, night);
		assertEquals(activity.getString(R.string.msg_schedule_running), latestMessage());
		// Declining keeps the scheduled profile active.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(day.profile._id, Config.getActiveProfileId());

		tap(activity, night);
		// The second tap shows the same dialog, and accepting both switches to Night and turns
		// schedules off.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(night.profile._id, Config.getActiveProfileId());
		assertFalse(Config.isSchedulesEnabled());
	}

	@Test
	public void pickModeReturnsTheTappedProfile() throws Exception {
		ProfileWithEntries night = profile("Night");
		// The extra boolean opens the list in pick mode. The tap returns the profile id as the
		// activity result and finishes, while the active profile read before the tap stays
		// unchanged.
		ProfilesActivity activity = profiles(ProfilesActivity.createIntent(context, true));
		int active = Config.getActiveProfileId();

		tap(activity, night);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(night.profile._id, shadowOf(activity).getResultIntent().getIntExtra("profile_id", -1));
		assertTrue(activity.isFinishing());
		assertEquals(active, Config.getActiveProfileId());
	}

	@Test
	public void profilesAreAddedAndDeletedByTheirRules() throws Exception {
		ProfileWithEntries full = profile("Full");
		// Linking one entry list makes this profile non-empty, which is why its deletion below
		// asks for a confirmation first.
		full.addEntry(DatabaseManager.getWriteSession(), BlacklistDao.getInstance().entryListCache.createList(DatabaseManager.getWriteSession()));
		ProfilesActivity activity = profiles(ProfilesActivity.createIntent(context));

		// The add action asks for a name in a dialog, and the new profile is then found by
		// scanning every cached profile for that name.
		activity.onActionClick(new RoboMenuItem(R.id.btn_add));
		answer("Holiday");
		ProfileWithEntries added = null;
		for (ProfileWithEntries p : BlacklistDao.getInstance().profileCache.getAll())
			if ("Holiday".equals(p.profile.name))
				added = p;
		assertTrue(added != null);

		// the active profile is never deleted
		ProfileWithEntries active = Config.getActiveProfile();
		// Deleting the active profile only shows a message and keeps the row.
		activity.onContextItemSelected(rowItem(R.id.menu_delete, activity.adapter.asItemList().indexOf(active)));
		assertEquals(activity.getString(R.string.confirm_delete_act_profile), latestMessage());
		assertTrue(BlacklistDao.getInstance().profileCache.getAll().contains(active));

		// an empty one goes at once, one with lists after a confirmation
		activity.onContextItemSelected(rowItem(R.id.menu_delete, activity.adapter.asItemList().indexOf(added)));
		assertFalse(BlacklistDao.getInstance().profileCache.getAll().contains(added));
		activity.onContextItemSelected(rowItem(R.id.menu_delete, activity.adapter.asItemList().indexOf(full)));
		assertTrue(BlacklistDao.getInstance().profileCache.getAll().contains(full));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(BlacklistDao.getInstance().profileCache.getAll().contains(full));
	}

	@Test
	public void profileListAddsRenamesAndRemovesLists() throws Exception {
		ProfileWithEntries p = profile("Work");
		EntryList list = BlacklistDao.getInstance().entryListCache.createList(DatabaseManager.getWriteSession());
		list.list.name = "Calls";
		list.list.save();
		RawLogItem logged = new RawLogItem();
		logged.number = "5551234";
		logged.reasonList = "Calls";
		logged.save();
		ActivityController<ProfileListActivity> controller = Robolectric.buildActivity(ProfileListActivity.class,
				ProfileListActivity.createIntent(context, p.profile._id)).setup();
		final ProfileListActivity activity = controller.get();
		until(() -> activity.getListView().getAdapter() != null);

		// Feeding the result handler a list_id extra links that list to the profile, as the single
		// entry checked next shows.
		activity.onActivityResult(65282, Activity.RESULT_OK, new Intent().putExtra("list_id", list.list._id));
		assertEquals(1, p.getAll().size());
		assertEquals(list.list._id, p.getAll().get(0).getListId());

		// Row 0 is renamed to a name holding a single quote. The logged row keeps the old name in
		// reasonList until the rename reaches it, so the test polls until the reloaded row shows
		// the new text.
		activity.onContextItemSelected(rowItem(R.id.menu_rename, 0));
		answer("Calls 'n SMS");
		final RawLogItem stored = new RawLogItem();
		until(() -> stored.loadById(logged._id) && "Calls 'n SMS".equals(stored.reasonList));
		assertEquals("Calls 'n SMS", BlacklistDao.getInstance().entryListCache.getById(list.list._id).list.name);
		assertEquals("Calls 'n SMS", stored.reasonList);

		// a second list, dragged to the top
		EntryList other = BlacklistDao.getInstance().entryListCache.createList(DatabaseManager.getWriteSession());
		activity.onActivityResult(65282, Activity.RESULT_OK, new Intent().putExtra("list_id", other.list._id));
		// onDrop(1, 0) moves the second row to the top. Resetting the DAO discards its caches, so
		// the order read next comes from the database and shows that the move was saved.
		activity.onDrop(1, 0);
		BlacklistDao.reset();
		assertEquals(other.list._id, BlacklistDao.getInstance().profileCache.getById(p.profile._id).getAll().get(0).getListId());

		ProfileEntry link = p.getAll().get(0);
		// Removing row 0 unlinks that entry from the profile object the test holds.
		activity.onContextItemSelected(rowItem(R.id.menu_remove, 0));
		assertFalse(p.getAll().contains(link));

		// Pausing the editor notifies the service with config_changed.
		controller.pause();
		assertEquals("config_changed", shadowOf(activity).getNextStartedService().getAction());
	}

	/**
	 * Builds the schedule editor for the given id; the tests pass -1 to create a new schedule.
	 */
	private ScheduleSetupActivity editor(int scheduleId) {
		return Robolectric.buildActivity(ScheduleSetupActivity.class,
				ScheduleSetupActivity.createIntent(context, scheduleId)).setup().get();
	}

	private static void pickDays(ScheduleSetupActivity activity, int... days) {
		// Opens the day-of-week dialog, clicks each given item index in turn and dismisses it, so
		// days that are not listed keep their state.
		activity.onPreferenceClick(activity.dowPref);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int day : days)
			shadowOf(dialog).clickOnItem(day);
		dialog.dismiss();
	}

	@Test
	public void newScheduleIsSavedForThePickedProfileAndDays() throws Exception {
		ProfileWithEntries night = profile("Night");
		int before = BlacklistDao.getInstance().scheduleCache.getAll().size();
		ScheduleSetupActivity activity = editor(-1);

		activity.onPreferenceClick(activity.profilePref);
		// Clicking the profile preference starts the profile screen with pick_mode set, and
		// receiveResult delivers the chosen profile_id back as that request's result.
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertTrue(picker.getBooleanExtra("pick_mode", false));
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("profile_id", night.profile._id));
		pickDays(activity, 0, 4);
		// A valid save adds exactly one schedule, returns RESULT_OK and starts the service with
		// ACTION_ALARM_ACTION.
		activity.findViewById(R.id.btn_save).performClick();

		assertEquals(before + 1, BlacklistDao.getInstance().scheduleCache.getAll().size());
		Schedule saved = activity.schedule;
		assertEquals(night.profile._id, saved.schedule.profileId);
		boolean[] days = saved.getDays().getDayFlags();
		assertTrue(days[0] && days[4] && !days[1]);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("ACTION_ALARM_ACTION", shadowOf(activity).getNextStartedService().getAction());
	}

	@Test
	public void saveIsRefusedWithoutProfileOrDaysOrOnOverlap() throws Exception {
		ProfileWithEntries night = profile("Night");
		Schedule day = allWeek(profile("Day"));
		int before = BlacklistDao.getInstance().scheduleCache.getAll().size();
		ScheduleSetupActivity activity = editor(-1);

		// The checks run in order: no profile, then no days, then overlap with an existing
		// schedule. Each failure only shows a message.
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals(activity.getString(R.string.msg_invalid_profile), latestMessage());

		// Sets the profile through the result handler, with the same profile_id extra that the
		// picker returns.
		activity.onActivityResult(65281, Activity.RESULT_OK, new Intent().putExtra("profile_id", night.profile._id));
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals(activity.getString(R.string.msg_invalid_dow), latestMessage());

		// Day 2 falls inside the all-week Day schedule, so the overlap message names that profile
		// and gives the schedule's summary.
		pickDays(activity, 2);
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals(activity.getString(R.string.msg_overlaps, "Day", Schedule.summarize(day)), latestMessage());

		// After three refused saves nothing is stored, the editor is still open and no service was
		// started.
		assertEquals(before, BlacklistDao.getInstance().scheduleCache.getAll().size());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void schedulesScreenSwitchesActivatesAndRemovesSchedules() throws Exception {
		Schedule s = allWeek(profile("Day"));
		final SchedulesActivity activity = Robolectric.buildActivity(SchedulesActivity.class,
				SchedulesActivity.launchIntent(context)).setup().get();
		until(() -> activity.getListAdapter() != null);

		boolean enabled = Config.isSchedulesEnabled();
		// The enable button flips whatever state was current, so the test compares against the
		// value read before the click.
		activity.findViewById(R.id.enableBtn).performClick();
		assertEquals(!enabled, Config.isSchedulesEnabled());
		assertEquals("config_changed", shadowOf(activity).getNextStartedService().getAction());

		// A plain view with the id btn_advanced1 makes onItemClick treat the click as the row's
		// on/off toggle. loadAll rereads the schedule row to confirm that disabled was stored.
		View toggle = new View(activity);
		toggle.setId(R.id.btn_advanced1);
		activity.onItemClick(toggle, s);
		s.schedule.loadAll();
		assertTrue(s.schedule.disabled);
		assertEquals("ACTION_ALARM_ACTION", shadowOf(activity).getNextStartedService().getAction());

		// "activate now" drops the manual switch so the schedule applies again
		Config.setActiveProfileSwitchTime(System.currentTimeMillis());
		activity.onContextItemSelected(rowItem(R.id.menu_activate, activity.listAdapter.asItemList().indexOf(s)));
		assertEquals(0L, Config.getActiveProfileSwitchTime());
		assertEquals("ACTION_ALARM_ACTION", shadowOf(activity).getNextStartedService().getAction());

		activity.onContextItemSelected(rowItem(R.id.menu_remove, activity.listAdapter.asItemList().indexOf(s)));
		// Resetting the DAO makes getById read from the database, so null shows the row is gone
		// there and not only from the cache.
		BlacklistDao.reset();
		assertNull(BlacklistDao.getInstance().scheduleCache.getById(s.schedule._id));
	}
}
