/*
 * Handles the choice in the dialog shown when switching to a profile. Neutral makes the profile
 * active and the only selected row. Positive does the same after turning schedules off. Negative
 * changes nothing.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.profile.ProfileWithEntries;

class ProfileResetConfirmListener implements DialogInterface.OnClickListener {
	final ProfilesActivity			activity;
	final ProfileWithEntries	profile;

	ProfileResetConfirmListener(ProfilesActivity profilesActivity, ProfileWithEntries profile) {
		activity = profilesActivity;
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_NEUTRAL:
				// Clearing before selecting leaves exactly one selected row.
				activity.adapter.clearSelection();
				activity.adapter.setSelected(profile, true);
				Config.setActiveProfileId(profile.profile._id);
				break;
			case DialogInterface.BUTTON_POSITIVE:
				Config.setSchedulesEnabled(false);
				activity.adapter.clearSelection();
				activity.adapter.setSelected(profile, true);
				Config.setActiveProfileId(profile.profile._id);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
		}
	}
}
