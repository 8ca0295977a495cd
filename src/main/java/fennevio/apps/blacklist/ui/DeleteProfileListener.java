/*
 * Confirmation handler for deleting a profile. The positive button removes it from the shared
 * profile cache and redraws the list if an adapter exists. The negative button, and any other,
 * does nothing.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileWithEntries;

class DeleteProfileListener implements DialogInterface.OnClickListener {
	final ProfilesActivity			activity;
	final ProfileWithEntries	profile;

	DeleteProfileListener(ProfilesActivity profilesActivity, ProfileWithEntries profile) {
		activity = profilesActivity;
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				BlacklistDao.getInstance().profileCache.remove(profile);
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// do nothing
				break;
		}
	}
}
