/*
 * Confirmation handler for a quick-add. The positive button saves the contact, number and name
 * captured when the dialog was built, then closes the activity. The negative button does nothing.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.utils.CallerInfo;

class QuickAddConfirmListener implements DialogInterface.OnClickListener {
	final QuickAddActivity	activity;
	final CallerInfo		contact;
	final String			number, name;

	QuickAddConfirmListener(QuickAddActivity quickAddActivity, CallerInfo contact, String number, String name) {
		activity = quickAddActivity;
		this.contact = contact;
		this.number = number;
		this.name = name;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// The entry is saved before finish, so the write starts while the activity is
				// still open.
				activity.saveEntry(contact, number, name);
				activity.finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// do nothing
				break;
		}
	}
}
