package fennevio.apps.blacklist.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A name typed by the user becomes the name of the picked source, if there is one.
 */
class ContactNameWatcher implements TextWatcher {

	final QuickAddActivity	activity;

	ContactNameWatcher(QuickAddActivity quickAddActivity) {
		activity = quickAddActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.selectedContact != null) {
			activity.selectedContact.displayName = s.toString();
		}
	}
}
