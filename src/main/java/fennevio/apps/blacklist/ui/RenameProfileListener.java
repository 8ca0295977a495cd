/*
 * Renames a profile from a text dialog. On the positive button a non-empty value becomes the name,
 * is saved, and the list redraws. An empty value, the negative button or any other button changes
 * nothing.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.profile.ProfileWithEntries;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

class RenameProfileListener implements StringClickListener {

	final ProfilesActivity			activity;
	final ProfileWithEntries	profile;

	RenameProfileListener(ProfilesActivity profilesActivity, ProfileWithEntries profile) {
		activity = profilesActivity;
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, String value) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				if (!StringUtils.isEmpty(value)) {
					profile.profile.name = value;
					profile.profile.save();
					if (activity.adapter != null) {
						activity.adapter.notifyDataSetChanged();
					}
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// do nothing
				break;
		}
	}
}
