/*
 * Checks the launcher alias entry point through FakeActivity1. Without intent data it starts
 * MainActivity and finishes. With a VIEW uri holding a profile name (upper-cased here, and still
 * matched), it turns schedules off, makes that profile active and starts a service with action
 * config_changed. enableOnlyAlias leaves only the alias at the given index enabled.
 */
package fennevio.apps.blacklist.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import fennevio.apps.blacklist.BlacklistApp;
import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.ui.MainActivity;
import fennevio.apps.blacklist.ui.hidden.FakeActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BlacklistApp.class)
public class LauncherAliasActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aliasWithoutDataOpensMainScreen() {
		// Only create() is run, which is enough for the forward to the main screen and the finish.
		ActivityController<FakeActivity1> c = Robolectric.buildActivity(FakeActivity1.class).create();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void shortcutWithProfileNameActivatesIt() {
		// Schedules are turned on first, so the later assert shows that the shortcut turned them
		// off.
		Config.setSchedulesEnabled(true);
		// The first cached profile supplies the name that goes into the shortcut uri.
		ProfileWithEntries profile = (ProfileWithEntries) BlacklistDao.getInstance().profileCache.getAll().get(0);
		Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse(profile.profile.name.toUpperCase()));

		Robolectric.buildActivity(FakeActivity1.class, shortcut).create();

		assertFalse(Config.isSchedulesEnabled());
		assertEquals(profile.profile._id, Config.getActiveProfileId());
		assertEquals("config_changed", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void enableOnlyAliasLeavesOneLauncherIcon() {
		// The loop below expects index 3 enabled and every other alias component disabled.
		LauncherAliasActivity.enableOnlyAlias(3);

		PackageManager pm = app.getPackageManager();
		for (int i = 0; i < LauncherAliasActivity.getActivityEntries().size(); i++) {
			ComponentName cn = new ComponentName(app, LauncherAliasActivity.getActivityEntries().get(i).activityClass);
			assertEquals(i == 3 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(cn));
		}
	}
}
