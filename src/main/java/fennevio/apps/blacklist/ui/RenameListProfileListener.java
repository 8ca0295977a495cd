/*
 * Renames an entry list from a text dialog, but only when the positive button is pressed with a
 * non-empty name.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.profile.EntryList;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;

class RenameListProfileListener implements StringClickListener {

	final ProfileListActivity	activity;
	final EntryList				profile;

	RenameListProfileListener(ProfileListActivity profileListActivity, EntryList profile) {
		activity = profileListActivity;
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, String value) {
		if (which == DialogInterface.BUTTON_POSITIVE && !StringUtils.isEmpty(value)) {
			// The old name is captured before the field changes so the background task can rewrite
			// log rows that still carry it. The list itself is saved here, on the calling thread.
			final String oldName = profile.list.name;
			TaskExecutor.submit(new UpdateReasonListRunnable(this, value, oldName));
			profile.list.name = value;
			profile.list.save();
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			activity.changed = true;
		}
	}
}
