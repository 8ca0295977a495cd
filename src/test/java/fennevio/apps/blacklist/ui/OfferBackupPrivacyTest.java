/*
 * Covers the block offer dialog, clearing the offer history, the backup writer and hidden mode.
 * offered() saves a notify number through the DAO cache. stored() reads the row back and returns
 * null when loadById finds none, so tests can tell deleted rows from kept ones. The backup task is
 * run directly on the test thread. The main looper is then idled so posted work, such as the toast
 * and closing the progress dialog, has happened before the asserts.
 */
package fennevio.apps.blacklist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawNotifyNumber;
import fennevio.apps.blacklist.profile.NotifyNumber;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tiny.lib.sorm.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class OfferBackupPrivacyTest {

	@Before
	public void freshCaches() {
		BlacklistDao.reset();
	}

	private final Context context = RuntimeEnvironment.getApplication();

	private static NotifyNumber offered(String number) {
		NotifyNumber n = BlacklistDao.getInstance().notifyNumberCache.createNumber(DatabaseManager.getWriteSession());
		n.raw.number = number;
		n.raw.save();
		return n;
	}

	private static RawNotifyNumber stored(int id) {
		RawNotifyNumber raw = new RawNotifyNumber();
		return raw.loadById(id) ? raw : null;
	}

	@Test
	public void declinedOfferStopsOfferingTheNumber() {
		// With the first-time flag set, this offer must show the neutral button and clear the
		// flag.
		Config.setBlockOfferShowFirstTime(true);
		NotifyNumber n = offered("5551234");
		BlockOfferDialog activity = Robolectric.buildActivity(BlockOfferDialog.class, BlockOfferDialog.createIntent(n.raw._id)).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// only the first offer has the "never offer" button
		assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
		assertFalse(Config.isBlockOfferShowFirstTime());
		// Declining must set shouldNotify false on the stored row and finish the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(stored(n.raw._id).shouldNotify);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clearingOfferHistoryDeletesEveryNumber() {
		int first = offered("5551111").raw._id;
		int second = offered("5552222").raw._id;

		// run() does the clearing directly on this thread. The settings activity is built but not
		// set up, only to give the listener an activity.
		new ClearHistoryTask(new ClearHistoryListener(Robolectric.buildActivity(SettingsActivity.class).get())).run();

		assertNull(stored(first));
		assertNull(stored(second));
		assertTrue(BlacklistDao.getInstance().notifyNumberCache.getAll().isEmpty());
		// an offer of a cleared number closes at once
		assertTrue(Robolectric.buildActivity(BlockOfferDialog.class, BlockOfferDialog.createIntent(first)).setup().get().isFinishing());
	}

	@Test
	public void backupWritesDatabaseAndSettings() {
		// With null for both arguments, the task is expected to still write both files.
		new BackupWriteTask(null, null).run();

		File dir = new File(Environment.getExternalStorageDirectory(), "data/call_master");
		assertTrue(new File(dir, "database.bck").length() > 0);
		assertTrue(new File(dir, "settings.bck").length() > 0);

		// settings that can't be written fail the backup, and the progress closes
		new File(dir, "settings.bck").delete();
		new File(dir, "settings.bck").mkdir();
		ProgressDialog progress = new ProgressDialog(context);
		progress.show();
		new BackupWriteTask(null, progress).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.toast_error_backup), ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
	}

	@Test
	public void hidingFromLauncherNeedsNoPasswordButProtectionDoes() {
		Config.setPassword("");
		HiddenModeSettingsActivity activity = Robolectric.buildActivity(HiddenModeSettingsActivity.class).setup().get();

		// no password stored yet: protection cannot be switched on
		assertFalse(activity.onPreferenceChange(activity.enablePassPref, Boolean.TRUE));

		// Hiding is accepted without a password, and it disables the StartActivity component in
		// the package manager.
		assertTrue(activity.onPreferenceChange(activity.hidePref, Boolean.TRUE));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(context, StartActivity.class)));
	}
}
