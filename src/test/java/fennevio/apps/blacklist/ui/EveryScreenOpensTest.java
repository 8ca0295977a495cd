/*
 * Opens every activity through open() and then checks that the manifest declares none that was
 * never opened. open() resolves the intent's component to a class, builds the activity through
 * setup and idles the main looper so posted work runs. It then records the class name. When the
 * action bar is an ExActionBar with a Help item, it also checks that the help page is not the
 * not-found page. MainScreenTest reuses helpPage for its Help and About pages.
 */
package fennevio.apps.blacklist.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.ui.base.LauncherAliasActivity;
import fennevio.apps.blacklist.ui.widgets.ProfileChangeDialog;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.phone.utils.VersionsActivity;
import tiny.lib.ui.widget.ExActionBar;

/**
 * Every activity of the manifest opens, each from the intent that the app's own code builds for it,
 * and the Help of each screen that offers it shows a page of its own.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class EveryScreenOpensTest
{
	/**
	 * Holds the class name of every activity that open() built. The final loop checks each
	 * manifest activity against it.
	 */
	private final Set<String> opened = new HashSet<>();

	/**
	 * Each test gets a fresh database. Marking root as already requested skips the first-start
	 * root check that MainScreenTest runs with this flag false.
	 */
	@Before
	public void fresh() throws Exception
	{
		TestDb.fresh();
		Config.setRootRequested(true);
	}

	private void open(Intent intent) throws Exception
	{
		// Class.forName must load the component's class, and asSubclass throws ClassCastException
		// when that class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Running tasks posted during setup lets the screen finish its startup before the action
		// bar is read.
		shadowOf(Looper.getMainLooper()).idle();
		opened.add(cls.getName());
		View bar = activity.findViewById(R.id.action_bar);
		// Screens without an ExActionBar, or without a Help item in its menu, skip the help check.
		Menu menu = bar instanceof ExActionBar ? ((ExActionBar) bar).getMenu() : null;
		if (menu != null && menu.findItem(R.id.menu_help) != null)
			assertFalse(cls.getName(), helpPage(activity, R.id.menu_help).contains("<title>Help not found</title>"));
	}

	/** Taps the item of the screen's action bar and returns the page that the Help screen shows. */
	static String helpPage(Activity activity, int item)
	{
		// Clearing earlier starts makes the next started activity read below the one launched by
		// this click.
		shadowOf(activity).clearNextStartedActivities();
		((ExActionBar) activity.findViewById(R.id.action_bar)).getActionView(item).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// Returns the HTML last loaded into the Help screen's WebView; callers match titles in it.
		return shadowOf((WebView) help.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void everyDeclaredActivityOpens() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// Takes the first profile and list of the fresh database and creates a notify number,
		// which some intents below need as arguments.
		ProfileWithEntries profile = BlacklistDao.getInstance().profileCache.getAll().get(0);
		EntryList list = BlacklistDao.getInstance().entryListCache.getAll().get(0);
		int notifyNumber = BlacklistDao.getInstance().notifyNumberCache.createNumber(tiny.lib.sorm.DatabaseManager.getWriteSession()).raw._id;

		// Opens the launch intent once as found, then once for each alias 1 to 5 with only that
		// alias enabled. Finally it switches back to alias 0.
		open(pm.getLaunchIntentForPackage(context.getPackageName()));
		for (int alias = 1; alias <= 5; alias++)
		{
			LauncherAliasActivity.enableOnlyAlias(alias);
			open(pm.getLaunchIntentForPackage(context.getPackageName()));
		}
		LauncherAliasActivity.enableOnlyAlias(0);

		open(MainActivity.createIntent());
		open(ActionSettingsActivity.createActionTypeIntent(profile, list, profile.profile.actionChainId, null, ActionType.Block));
		open(ActionsChainActivity.createIntent(profile.profile._id, -1, profile.profile.actionChainId, null));
		open(ActionsGroupsActivity.createIntent());
		open(BackupActivity.createIntent());
		open(ContactsPickerActivity.createIntent(context, false));
		open(MarketUtils.intentFor(DaemonOptionsActivity.class));
		open(DebugActivity.createIntent());
		open(EntriesListActivity.createIntent(context, list.list._id, profile.profile._id));
		open(EventNotifySettingsActivity.createIntent());
		open(HelpActivity.createIntent(Uri.parse("help://about")));
		open(HiddenModeSettingsActivity.createIntent());
		open(ListsActivity.createIntent(context, profile.profile._id));
		open(LogActivity.createIntent(context));
		open(LogGroupActivity.createIntent(context, "555", 0));
		open(NotificationSettingsActivity.createIntent(-1, null));
		open(NotificationTypesActivity.createIntent());
		open(NotificationsSettingsActivity.createIntent());
		open(NumberTestActivity.createIntent("555"));
		open(ObfuscationSetupActivity.createIntent());
		open(PersistentNotificationSetupActivity.createIntent());
		open(ProfileListActivity.createIntent(context, profile.profile._id));
		open(ProfilesActivity.createIntent(context));
		open(QuickAddActivity.createNumberIntent(context, "555"));
		open(ScheduleSetupActivity.createIntent(context, -1));
		open(SchedulesActivity.launchIntent(context));
		open(SettingsActivity.createIntent());
		open(SmsTemplatesActivity.createIntent());
		open(TemplatesSettingsActivity.createIntent());
		open(WidgetSettingsActivity.createIntent());
		open(BlockOfferDialog.createIntent(notifyNumber));
		open(MarketUtils.intentFor(NoRooAllowedAlertDialog.class));
		open(MarketUtils.intentFor(NoRootExistsAlertDialog.class));
		open(ProfileChangeDialog.createIntent());
		open(MarketUtils.intentFor(VersionsActivity.class));

		// MATCH_DISABLED_COMPONENTS also returns activities that are currently switched off, so
		// each of them must have been opened too.
		for (ActivityInfo info : pm.getPackageInfo(context.getPackageName(),
				PackageManager.GET_ACTIVITIES | PackageManager.MATCH_DISABLED_COMPONENTS).activities)
			assertTrue(info.name, opened.contains(info.name));
	}
}
