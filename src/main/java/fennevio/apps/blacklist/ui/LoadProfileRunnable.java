package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import tiny.lib.misc.app.ExArrayAdapter;

class LoadProfileRunnable implements Runnable {

	final ProfileListActivity	activity;

	LoadProfileRunnable(ProfileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Load Profile
		activity.profile = BlacklistDao.getInstance().profileCache.getById(activity.profileId);

		// If no profile has that id, no adapter is built and nothing is posted to the UI thread.
		if (activity.profile != null) {

			activity.adapter = new ExArrayAdapter<>(activity, activity.profile.getAll(), 9, activity.listRenderer);

			// Finish initialization on UI thread
			activity.runOnUiThread(new ApplyProfileRunnable(this));
		}
	}
}
