/*
 * Runs after a profile load: it sets the toolbar subtitle to the loaded profile's name and
 * attaches the adapter the loader built.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;

class ApplyProfileRunnable implements Runnable {

	final LoadProfileRunnable	loader;

	ApplyProfileRunnable(LoadProfileRunnable loadProfileRunnable) {
		loader = loadProfileRunnable;
	}

	@Override
	public void run() {

		loader.activity.getToolbar().setSubTitle(loader.activity.getString(R.string.actions_set_subtitle_profile, loader.activity.profile.profile.name));

		loader.activity.getListView().setAdapter(loader.activity.adapter);

	}
}
