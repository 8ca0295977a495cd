package fennevio.apps.blacklist.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A number typed by the user replaces the picked source, so the typed text is what is saved.
 */
class ContactNumberWatcher implements TextWatcher {

	final QuickAddActivity	activity;

	ContactNumberWatcher(QuickAddActivity quickAddActivity) {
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
		activity.selectedContact = null;
	}
}
