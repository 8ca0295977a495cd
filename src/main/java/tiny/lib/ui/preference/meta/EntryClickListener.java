package tiny.lib.ui.preference.meta;

import android.content.DialogInterface;

/**
 * A tap on a single-choice row picks it and closes the dialog as confirmed.
 */
class EntryClickListener implements DialogInterface.OnClickListener {
	final MetaListPreference preference;

	EntryClickListener(MetaListPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		preference.savedIndex = which;
		preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
}
