package tiny.lib.ui.preference.meta;

import android.content.DialogInterface;

/**
 * A tap on an image row picks its drawable name; the dialog closes itself as confirmed.
 */
final class ImageItemClickListener implements DialogInterface.OnClickListener {
	final MetaImageResPreference preference;

	ImageItemClickListener(MetaImageResPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		preference.originalValue = preference.entries.get(which);
		preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
