/*
 * Exercises MainActivity and a few settings and dialog screens. Config preferences persist for the
 * whole JVM. So the before method saves the three values the tests change, and the after method
 * writes them back and switches password protection off again. start() builds MainActivity and
 * idles the main looper. next() consumes the next started activity and returns its class name, so
 * each click is checked right after it happens.
 */
package fennevio.apps.blacklist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tiny.lib.phone.daemon.service.PhoneDaemonClient;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class MainScreenTest {

	// Config keeps its preferences for the whole test JVM: what these starts change is put back.
	private boolean rootRequested, listsTutorial;
	private int startDialogs;

	@Before
	public void rootAlreadyChecked() {
		BlacklistDao.reset();
		rootRequested = Config.isRootRequested();
		listsTutorial = Config.isShowListsTutorial();
		startDialogs = Config.getStartCountsDialogShow();
		// With root already requested, only firstStartChecksRootThenFillsTheHomeScreen, which
		// clears the flag, runs the root check.
		Config.setRootRequested(true);
	}

	@After
	public void restoreConfig() {
		// Protection and password are reset no matter what the test did, undoing
		// passwordHidesTheHomeScreenUnlessGiven.
		Config.getInstance().setBoolean(R.string.cfg_password_protect, false);
		Config.setPassword("");
		Config.setRootRequested(rootRequested);
		Config.setShowListsTutorial(listsTutorial);
		Config.getInstance().setInt(R.string.cfg_start_counts_dialog_show, startDialogs);
	}

	private static MainActivity start(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Each call removes the intent it returns, so successive calls see successive starts. If
	 * nothing was started, the chained call throws NullPointerException.
	 */
	private static String next(MainActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		MainActivity activity = start(MainActivity.createIntent());

		// Each click is followed by next(), so the started activity is matched to the button that
		// started it.
		activity.findViewById(R.id.btn_lists).performClick();
		assertEquals(ListsActivity.class.getName(), next(activity));
		activity.findViewById(R.id.btn_logs).performClick();
		assertEquals(LogActivity.class.getName(), next(activity));
		activity.findViewById(R.id.btn_quick_add).performClick();
		assertEquals(QuickAddActivity.class.getName(), next(activity));
	}

	@Test
	public void homeMenuOpensHelpAndAbout() {
		MainActivity activity = start(MainActivity.createIntent());

		assertTrue(EveryScreenOpensTest.helpPage(activity, R.id.menu_help).contains("<title>Start screen</title>"));
		assertTrue(EveryScreenOpensTest.helpPage(activity, R.id.menu_about).contains("<title>About</title>"));
	}

	@Test
	public void firstStartChecksRootThenFillsTheHomeScreen() throws Exception {
		Config.setRootRequested(false);
		MainActivity activity = start(MainActivity.createIntent());
		// The root check runs in the background and sets rootRequested when done. The loop polls
		// every 50 ms, up to 300 times, and the extra idle afterwards runs what the check posted
		// at its end.
		for (int i = 0; i < 300 && !Config.isRootRequested(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();

		// the stand-in su grants root; with no daemon running the "not detected" notice comes first
		if (!PhoneDaemonClient.isServiceRunning()) {
			AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.wizardPageDaemonDetectFailed), shadowOf(notice).getMessage().toString());
			notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent service;
		// Skips started services until one with action config_changed appears. If none does, the
		// loop ends with null and the assertion fails with its message.
		while ((service = shadowOf(activity).getNextStartedService()) != null && !"config_changed".equals(service.getAction()))
			;
		assertNotNull("home screen sends config_changed", service);
	}

	@Test
	public void passwordHidesTheHomeScreenUnlessGiven() {
		Config.setPassword("1234");
		Config.getInstance().setBoolean(R.string.cfg_password_protect, true);

		// Without the password argument the content view stays invisible. With the stored password
		// "1234" it is visible.
		assertEquals(View.INVISIBLE, start(MainActivity.createIntent()).contentView.getVisibility());
		assertEquals(View.VISIBLE, start(MainActivity.createIntent("1234")).contentView.getVisibility());
	}

	@Test
	public void eventNotificationScreenBindsTheClickActionSetting() {
		EventNotifySettingsActivity activity = Robolectric.buildActivity(EventNotifySettingsActivity.class,
				EventNotifySettingsActivity.createIntent()).setup().get();
		ListPreference pref = activity.eventNotifyPref;

		assertNotNull(pref);
		assertEquals(activity.getString(R.string.cfg_event_notify_click_action), pref.getKey());
		// The current setting must be one of the values the list preference offers.
		assertTrue(Arrays.asList(pref.getEntryValues()).contains(Config.getEventNotifyClickAction()));
	}

	@Test
	public void debugScreenOpensTheDaemonOptions() {
		DebugActivity activity = Robolectric.buildActivity(DebugActivity.class, DebugActivity.createIntent()).setup().get();

		activity.onPreferenceClick(activity.cfgDaemonControl);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DaemonOptionsActivity.class.getName(), opened.getComponent().getClassName());

		DaemonOptionsActivity options = Robolectric.buildActivity(DaemonOptionsActivity.class, opened).setup().get();
		// The daemon options screen places its fragment in the R.id.content container.
		assertNotNull(options.getSupportFragmentManager().findFragmentById(R.id.content));
	}

	@Test
	public void rootErrorDialogShowsItsMessageAndClosesOnOk() {
		// Built with no intent. The message view must show the root-missing text, and the positive
		// button must finish the activity.
		NoRootExistsAlertDialog dialog = Robolectric.buildActivity(NoRootExistsAlertDialog.class).setup().get();

		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		assertEquals(dialog.getString(R.string.msg_error_root_not_exists), message.getText().toString());
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(dialog.isFinishing());
	}
}
