/*
 * Covers the settings screens: which screen each preference opens, which service action a change
 * sends and after what delay, and how the dialogs for icons, launcher aliases, notification types
 * and SMS templates store their picks. Activities are built through Robolectric and driven by
 * calling their preference and click handlers. Delayed posts run when lastService advances the
 * main looper clock. Reading started activities and services consumes them, so each check sees
 * only what the step before it produced.
 */
package fennevio.apps.blacklist.ui;

import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.answer;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.latestMessage;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.rowItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.TextView;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawNotificationSettings;
import fennevio.apps.blacklist.db.raw.RawSmsTemplate;
import fennevio.apps.blacklist.ui.base.LauncherAliasActivity;

import java.time.Duration;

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

import tiny.lib.misc.app.ExTabPagerAdapter;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class SettingsScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Rule
	public final ExternalResource install = TestDb.install();

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String opened(Activity activity) {
		// Consumes the next started activity intent and returns its target class name, so
		// consecutive calls pair up with consecutive clicks.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The action of the last service the activity started, after the delayed posts ran. */
	private static String lastService(Activity activity, long afterMillis) {
		// Advances the looper clock by afterMillis and runs whatever falls due; the advances add
		// up across calls within a test. The loop then drains every service start so far and keeps
		// the last action, returning null when none was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMillis));
		String action = null;
		for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; )
			action = i.getAction();
		return action;
	}

	@Test
	public void settingsHubsOpenTheirScreens() {
		SettingsActivity settings = open(SettingsActivity.class, SettingsActivity.createIntent());
		// Preferences and screen classes are paired by index, so both arrays must stay in the same
		// order.
		Preference[] links = { settings.templatesPref, settings.backupPref, settings.hiddenPref,
				settings.notificationsPref, settings.widgetPref, settings.prefRestartPhone };
		Class<?>[] screens = { TemplatesSettingsActivity.class, BackupActivity.class, HiddenModeSettingsActivity.class,
				NotificationsSettingsActivity.class, WidgetSettingsActivity.class, DebugActivity.class };
		for (int i = 0; i < links.length; i++) {
			settings.onPreferenceClick(links[i]);
			assertEquals(screens[i].getName(), opened(settings));
		}

		TemplatesSettingsActivity templates = open(TemplatesSettingsActivity.class, TemplatesSettingsActivity.createIntent());
		templates.onPreferenceClick(templates.actionsPref);
		assertEquals(ActionsGroupsActivity.class.getName(), opened(templates));
		templates.onPreferenceClick(templates.notificationsPref);
		assertEquals(NotificationTypesActivity.class.getName(), opened(templates));
		templates.onPreferenceClick(templates.smsPref);
		assertEquals(SmsTemplatesActivity.class.getName(), opened(templates));

		NotificationsSettingsActivity notifications = open(NotificationsSettingsActivity.class, NotificationsSettingsActivity.createIntent());
		notifications.onPreferenceClick(notifications.persistPref);
		assertEquals(PersistentNotificationSetupActivity.class.getName(), opened(notifications));
		notifications.onPreferenceClick(notifications.eventNotifyPref);
		assertEquals(EventNotifySettingsActivity.class.getName(), opened(notifications));
	}

	@Test
	public void settingChangesReachTheServiceOrAskForARestart() {
		SettingsActivity settings = open(SettingsActivity.class, SettingsActivity.createIntent());
		// Drains the services started while the screen was set up, so later checks see only the
		// ones the changes cause.
		lastService(settings, 0);

		assertTrue(settings.onPreferenceChange(settings.prefEnabled, Boolean.FALSE));
		// Disabling prefEnabled reaches the service with no delay, while the prefPrivatize change
		// sends its config_changed only after the clock has moved 600 ms.
		assertEquals("config_changed", lastService(settings, 0));
		assertTrue(settings.onPreferenceChange(settings.prefPrivatize, Boolean.TRUE));
		assertEquals("config_changed", lastService(settings, 600));

		assertTrue(settings.onPreferenceChange(settings.themePref, "theme_black"));
		// The restart notice appears only after 300 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(settings.getString(R.string.msg_app_restart_required), latestMessage());
		// Black picked: the screens' texts read light on the dark background
		Config.getInstance().getPrefs().edit().putString(settings.getString(R.string.cfg_app_theme), "theme_black").commit();
		SettingsActivity black = open(SettingsActivity.class, SettingsActivity.createIntent());
		TextView row = black.buyKeyPref.getView(null, black.getListView()).findViewById(android.R.id.title);
		assertTrue(Color.luminance(row.getCurrentTextColor()) > 0.5f);

		// unlicensed: the buy-key entry opens the key's store page
		settings.onPreferenceClick(settings.buyKeyPref);
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The data string is passed as the failure message, so a mismatch shows the whole URI.
		assertTrue(store.getDataString(), store.getDataString().contains("id=fennevio.apps.blacklist.key"));
	}

	@Test
	public void widgetSettingsStoreTheIconAndTellTheService() {
		ActivityController<WidgetSettingsActivity> controller = Robolectric.buildActivity(WidgetSettingsActivity.class,
				WidgetSettingsActivity.createIntent()).setup();
		WidgetSettingsActivity activity = controller.get();

		// The clock advances add up: nothing has been sent at 100 ms and config_changed has been
		// sent by 600 ms, so the update is posted with a delay between the two.
		assertTrue(activity.onPreferenceChange(activity.showCounterPref, Boolean.FALSE));
		assertNull(lastService(activity, 100));
		assertEquals("config_changed", lastService(activity, 500));

		activity.onPreferenceClick(activity.iconPref);
		// Item index 2 of the icon dialog is stored as widget icon 2, and pausing the screen sends
		// config_changed again.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, Config.getWidgetIcon());
		controller.pause();
		assertEquals("config_changed", lastService(activity, 0));
	}

	@Test
	public void persistentNotificationSetupUpdatesTheNotification() {
		ActivityController<PersistentNotificationSetupActivity> controller = Robolectric.buildActivity(
				PersistentNotificationSetupActivity.class, PersistentNotificationSetupActivity.createIntent()).setup();
		PersistentNotificationSetupActivity activity = controller.get();

		assertTrue(activity.onPreferenceChange(activity.persistentPref, Boolean.TRUE));
		// Turning the persistent notification on sends ACTION_UPDATE_NOFTIFICATION within 300 ms,
		// while the icon pick below sends config_changed at once.
		assertEquals("ACTION_UPDATE_NOFTIFICATION", lastService(activity, 300));

		activity.onPreferenceClick(activity.iconPref);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(3, Config.getHiddenPersistentIconId());
		assertEquals("config_changed", lastService(activity, 0));

		// Pausing and stopping sends one more config_changed.
		controller.pause().stop();
		assertEquals("config_changed", lastService(activity, 0));
	}

	private Intent clickTarget(String action) {
		// Writes the click-action setting, then returns the intent wrapped by the PendingIntent
		// built from it.
		Config.getInstance().setString(R.string.cfg_persistent_click_action, action);
		return shadowOf(Config.getPersistentClickIntent(context)).getSavedIntent();
	}

	@Test
	public void persistentClickActionChoosesWhatATapOpens() {
		// With no action set by the test, the PendingIntent opens LogActivity as an activity.
		PendingIntent logs = Config.getPersistentClickIntent(context);
		assertTrue(shadowOf(logs).isActivityIntent());
		assertEquals(LogActivity.class.getName(), shadowOf(logs).getSavedIntent().getComponent().getClassName());

		// "none" yields an intent whose action is NONE, and "main" targets MainActivity.
		assertEquals("NONE", clickTarget("none").getAction());
		assertEquals(MainActivity.class.getName(), clickTarget("main").getComponent().getClassName());
	}

	@Test
	public void disguiseEnablesOnlyThePickedLauncherIcon() {
		ObfuscationSetupActivity activity = open(ObfuscationSetupActivity.class, ObfuscationSetupActivity.createIntent());

		activity.onPreferenceClick(activity.launcherPref);
		// Picking item 2 stores start activity id 2 and makes the package's launch intent resolve
		// to the class of alias entry 2. A reboot notice follows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		assertEquals(2, Config.getStartActivityId());
		PackageManager pm = context.getPackageManager();
		assertEquals(LauncherAliasActivity.getActivityEntries().get(2).activityClass.getName(),
				pm.getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
		assertEquals(activity.getString(R.string.message_reboot_required), latestMessage());
	}

	@Test
	public void newNotificationTypeIsNamedThenSavedOnPause() {
		NotificationTypesActivity types = open(NotificationTypesActivity.class, NotificationTypesActivity.createIntent());
		types.onActionClick(new RoboMenuItem(R.id.btn_add));
		Intent add = shadowOf(types).getNextStartedActivity();
		// item_id -1 marks a new type, and the default of 0 in getIntExtra makes a missing extra
		// fail the check.
		assertEquals(-1, add.getIntExtra("item_id", 0));

		ActivityController<NotificationSettingsActivity> controller = Robolectric.buildActivity(NotificationSettingsActivity.class, add).setup();
		NotificationSettingsActivity editor = controller.get();
		// The editor asks for a name as it starts, and the surrounding spaces are trimmed before
		// storage. Fields are saved when the activity pauses, and an editor with a name stays
		// open.
		answer("  Quiet  ");
		((EditText) editor.findViewById(R.id.call_title)).setText("Blocked call");
		controller.pause();

		RawNotificationSettings stored = new RawNotificationSettings();
		assertTrue(stored.loadById(editor.settings._id));
		assertEquals("Quiet", stored.name);
		assertEquals("Blocked call", stored.callTitle);
		assertFalse(editor.isFinishing());

		// a blank name closes the editor without a row
		int rows = BlacklistDao.getInstance().notificationSettingsDao.getAll().size();
		// A blank name finishes the editor and leaves the row count unchanged.
		NotificationSettingsActivity blank = open(NotificationSettingsActivity.class, NotificationSettingsActivity.createIntent(-1, null));
		answer(" ");
		assertTrue(blank.isFinishing());
		assertEquals(rows, BlacklistDao.getInstance().notificationSettingsDao.getAll().size());
	}

	@Test
	public void smsTemplatesAreAddedEditedAndDeleted() {
		SmsTemplatesActivity activity = open(SmsTemplatesActivity.class, SmsTemplatesActivity.createIntent());
		int before = activity.templates.size();

		activity.onActionClick(new RoboMenuItem(R.id.btn_add));
		answer("Call you later, $name");
		// The new template is appended after the existing rows, at index before.
		assertEquals(before + 1, activity.adapter.getCount());
		RawSmsTemplate added = activity.adapter.getItem(before);
		assertEquals("Call you later, $name", added.text);

		// Tapping the row opens the same text dialog for editing, and the change is written to the
		// stored row.
		activity.getListView().performItemClick(null, before, 0);
		answer("Busy");
		RawSmsTemplate stored = new RawSmsTemplate();
		assertTrue(stored.loadById(added._id));
		assertEquals("Busy", stored.text);

		// Deleting removes the row from the database and from the adapter.
		activity.onContextItemSelected(rowItem(R.id.menu_delete, before));
		assertFalse(stored.loadById(added._id));
		assertEquals(before, activity.adapter.getCount());
	}

	@Test
	public void numberTypedInOneTabIsCopiedToTheOther() {
		NumberTestActivity activity = open(NumberTestActivity.class, NumberTestActivity.createIntent());
		// Idles so the pager's fragments have their views before the test looks up the fields.
		shadowOf(Looper.getMainLooper()).idle();
		ExTabPagerAdapter tabs = activity.pagerAdapter;
		EditText call = (EditText) tabs.getFragment(0).getView().findViewById(R.id.ed_contact);
		EditText sms = (EditText) tabs.getFragment(1).getView().findViewById(R.id.ed_contact);

		// Text typed in the call tab shows in the SMS tab, and clearing in the SMS tab empties
		// both.
		call.setText("5551234");
		assertEquals("5551234", sms.getText().toString());

		tabs.getFragment(1).getView().findViewById(R.id.btn_clear).performClick();
		assertEquals("", call.getText().toString());
		assertEquals("", sms.getText().toString());
	}
}
