/*
 * Handles launcher and shortcut intents and then finishes. With no data it opens the main screen.
 * With data it makes active the profile whose name matches the data string. It also keeps a fixed
 * table of launcher aliases, the real start activity and five alternates, which are enabled or
 * disabled through the package manager. enableOnlyAlias leaves just the chosen alias enabled.
 */
package fennevio.apps.blacklist.ui.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.ui.MainActivity;
import fennevio.apps.blacklist.ui.StartActivity;
import fennevio.apps.blacklist.ui.hidden.FakeActivity1;
import fennevio.apps.blacklist.ui.hidden.FakeActivity2;
import fennevio.apps.blacklist.ui.hidden.FakeActivity3;
import fennevio.apps.blacklist.ui.hidden.FakeActivity4;
import fennevio.apps.blacklist.ui.hidden.FakeActivity5;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ExActivity;
import tiny.lib.misc.utils.ListWrapper;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.StringUtils;

/**
 * Used for handling shortcuts/alias intent
 */
public class LauncherAliasActivity extends ExActivity {
	/**
	 * Order matters: index 0 is StartActivity, and setAliasEnabled and enableOnlyAlias address
	 * entries by position.
	 */
	private static List<ActivityEntry> activityEntries = new ArrayList<ActivityEntry>();

	static {
		activityEntries.add(new ActivityEntry(StartActivity.class, R.drawable.ic_app, R.string.app_name));
		activityEntries.add(new ActivityEntry(FakeActivity1.class, R.drawable.ic_fake_1, R.string.label_fake_1));
		activityEntries.add(new ActivityEntry(FakeActivity2.class, R.drawable.ic_fake_2, R.string.label_fake_2));
		activityEntries.add(new ActivityEntry(FakeActivity3.class, R.drawable.ic_fake_3, R.string.label_fake_3));
		activityEntries.add(new ActivityEntry(FakeActivity4.class, R.drawable.ic_fake_4, R.string.label_fake_4));
		activityEntries.add(new ActivityEntry(FakeActivity5.class, R.drawable.ic_fake_5, R.string.label_fake_5));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Config.applyTheme(this);
		super.onCreate(savedInstanceState);

		// A missing intent or an empty data string means a plain launch, so the main screen is
		// opened.
		if (getIntent() == null || StringUtils.isEmpty(getIntent().getDataString())) {
			final Intent intent = MainActivity.createIntent();
			// With password protection the main screen starts in a new task; otherwise CLEAR_TOP
			// drops activities above an existing MainActivity in this task.
			if (Config.isPasswordProtect()) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(intent);
		} else {
			final String intentDataString = getIntent().getDataString();
			// Names match case-insensitively, so data "work" selects a profile named "Work". Every
			// match is applied and starts the service, so with duplicate names the last one in the
			// cache wins.
			for (final ProfileWithEntries pp : BlacklistDao.getInstance().profileCache.getAll()) {
				if (intentDataString.equalsIgnoreCase(pp.profile.name)) {
					// Schedules are switched off before the profile is set, and the phone manager
					// service is then told the config changed.
					Config.setSchedulesEnabled(false);
					Config.setActiveProfileId(pp.profile._id, false);
					AppContext.startService(PhoneManager.createIntent("config_changed"));
				}
			}
		}

		// Reached on both paths, so this activity never stays open.
		finish();
	}

	public static ReadOnlyList<ActivityEntry> getActivityEntries() {
		// Each call returns a new wrapper over the same shared table.
		return new ListWrapper<ActivityEntry>(activityEntries);
	}

	public static void setAliasEnabled(int index, boolean enabled) {
		// An out-of-range index throws from List.get before any component state changes.
		final ComponentName cn = new ComponentName(AppContext.getContext(), activityEntries.get(index).activityClass);
		int enabledState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		// DONT_KILL_APP keeps the running process alive while the launcher entry is switched.
		AppContext.getPackageManager().setComponentEnabledSetting(cn, enabledState, PackageManager.DONT_KILL_APP);
	}

	public static void enableOnlyAlias(int index) {
		// Enables only the entry at index: index 2 enables FakeActivity2 and disables the other
		// five. An index outside 0..5 disables all six.
		for (int i = 0; i < activityEntries.size(); ++i)
			setAliasEnabled(i, i == index);
	}

}
