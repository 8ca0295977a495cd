/*
 * Drives the backup and password screens under Robolectric through dialog helpers shared with
 * ProfilesSchedulesTest. answer types into the latest prompt, press clicks a dialog button,
 * latestMessage reads the latest dialog text and until polls a condition. Each test starts with
 * the TestDb database and with no backup files, because noBackup deletes both. Restore tests
 * create one profile before the backup and another after it. Which of the two remains then shows
 * whether the restored data replaced the current data.
 */
package fennevio.apps.blacklist.ui;

import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.answer;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.latestMessage;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.press;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.profile;
import static fennevio.apps.blacklist.ui.ProfilesSchedulesTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.utils.crypto.Encrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class BackupPasswordTest {

	/**
	 * Both backup files sit in one directory on external storage. The encrypted test reads the
	 * database file for the Encrypter header and only checks that the settings file is not empty.
	 */
	private final File database = new File(Environment.getExternalStorageDirectory(), "data/call_master/database.bck");
	private final File settings = new File(Environment.getExternalStorageDirectory(), "data/call_master/settings.bck");

	/**
	 * The rule from TestDb.install sets up the database that profile() writes to and hasProfile()
	 * reads back.
	 */
	@Rule
	public final ExternalResource install = TestDb.install();

	/**
	 * Without this, a restore could find a backup left by an earlier test. File.delete just
	 * returns false for a missing file, and it also removes the empty directory that
	 * failedEncryptedBackupIsNotReportedAsComplete makes at the settings path.
	 */
	@Before
	public void noBackup() {
		database.delete();
		settings.delete();
	}

	@Test
	public void passwordChangeNeedsTheOldOneAndTwoEqualEntries() {
		Config.setPassword("1234");
		HiddenModeSettingsActivity activity = Robolectric.buildActivity(HiddenModeSettingsActivity.class,
				HiddenModeSettingsActivity.createIntent()).setup().get();
		String wrongPassword = activity.getString(R.string.message_error_wrong_password);

		// With a wrong old password only one prompt appears, so a single answer finishes this
		// attempt.
		activity.onPreferenceClick(activity.passPref);
		answer("0000");
		assertEquals(wrongPassword, latestMessage());

		activity.onPreferenceClick(activity.passPref);
		answer("1234");
		answer("abcd");
		answer("abce");
		assertEquals(activity.getString(R.string.message_error_wrong_confirm), latestMessage());
		assertEquals("1234", Config.getPassword());

		activity.onPreferenceClick(activity.passPref);
		answer("1234");
		answer("abcd");
		answer("abcd");
		assertEquals("abcd", Config.getPassword());
	}

	/**
	 * Resets the DAO first so its profile cache is read again from the database. Otherwise
	 * profiles cached before a restore could still be found after the restore replaced the data.
	 * Matching is by exact name.
	 */
	private static boolean hasProfile(String name) {
		BlacklistDao.reset();
		for (ProfileWithEntries p : BlacklistDao.getInstance().profileCache.getAll())
			if (name.equals(p.profile.name))
				return true;
		return false;
	}

	/**
	 * The restore flow ends by showing the restart-required message, so tests wait for it before
	 * looking at the data.
	 */
	private static void waitForRestartPrompt(final BackupActivity activity) throws Exception {
		until(() -> activity.getString(R.string.msg_app_restart_required_backup).equals(latestMessage()));
	}

	@Test
	public void encryptedBackupRestoresOnlyWithItsPassword() throws Exception {
		final BackupActivity activity = Robolectric.buildActivity(BackupActivity.class, BackupActivity.createIntent()).setup().get();
		activity.encryptPref.setChecked(true);

		activity.onPreferenceClick(activity.backupPref);
		answer("");
		assertEquals(activity.getString(R.string.message_error_password_empty), latestMessage());
		activity.onPreferenceClick(activity.backupPref);
		answer("secret");
		answer("secreT");
		assertEquals(activity.getString(R.string.message_error_wrong_confirm), latestMessage());

		profile("Before backup");
		activity.onPreferenceClick(activity.backupPref);
		answer("secret");
		answer("secret");
		// The backup ends with a toast, and the files are only inspected after one appears.
		until(() -> ShadowToast.getLatestToast() != null);
		try (InputStream in = new FileInputStream(database)) {
			assertTrue(Encrypter.hasHeader(in));
		}
		assertTrue(settings.length() > 0);

		profile("After backup");
		activity.onPreferenceClick(activity.restorePref);
		// Accepts the restore question; the password prompt follows it.
		press(DialogInterface.BUTTON_POSITIVE);
		until(() -> activity.getString(R.string.msg_enter_password).equals(latestMessage()));
		answer("wrong");
		// Taken right after the wrong password is answered, this dialog is expected to be closed
		// once the wrong-password message shows.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		until(() -> activity.getString(R.string.message_error_wrong_password).equals(latestMessage()));
		assertFalse(progress.isShowing());
		assertTrue(hasProfile("After backup"));

		// Calling restoreData directly goes straight to the password prompt, skipping the
		// preference click and confirmation used above.
		activity.restoreData();
		until(() -> activity.getString(R.string.msg_enter_password).equals(latestMessage()));
		answer("secret");
		waitForRestartPrompt(activity);
		assertTrue(hasProfile("Before backup"));
		assertFalse(hasProfile("After backup"));
	}

	@Test
	public void failedEncryptedBackupIsNotReportedAsComplete() throws Exception {
		final BackupActivity activity = Robolectric.buildActivity(BackupActivity.class, BackupActivity.createIntent()).setup().get();
		activity.encryptPref.setChecked(true);
		// A directory at the settings path makes writing settings.bck fail. The backup must then
		// close its progress and show the error toast instead of reporting success.
		settings.mkdirs();
		activity.onPreferenceClick(activity.backupPref);
		answer("secret");
		answer("secret");
		// The latest dialog after the confirmation answer is the backup progress; the test waits
		// for it to close.
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		until(() -> !progress.isShowing());
		assertFalse(progress.isShowing());
		assertEquals(activity.getString(R.string.toast_error_backup), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreWithoutBackupShowsTheError() throws Exception {
		final BackupActivity activity = Robolectric.buildActivity(BackupActivity.class, BackupActivity.createIntent()).setup().get();
		activity.restoreData();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.msg_error_resotring), latestMessage());
	}

	@Test
	public void plainBackupRestoresDataAndSettings() throws Exception {
		Config.setPassword("before");
		final BackupActivity activity = Robolectric.buildActivity(BackupActivity.class, BackupActivity.createIntent()).setup().get();
		activity.onPreferenceClick(activity.backupPref);
		until(() -> ShadowToast.getLatestToast() != null);

		// Both the new profile and the new password differ from the backed-up state, so restore's
		// effect on each can be checked.
		ProfileWithEntries later = profile("After backup");
		Config.setActiveProfileId(later.profile._id);
		Config.setPassword("later");
		activity.onPreferenceClick(activity.restorePref);
		press(DialogInterface.BUTTON_POSITIVE);
		waitForRestartPrompt(activity);

		assertFalse(hasProfile("After backup"));
		assertEquals("before", Config.getPassword());
		assertEquals("config_changed", org.robolectric.Shadows.shadowOf(activity).getNextStartedService().getAction());
	}
}
