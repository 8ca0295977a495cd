/*
 * Hides the soft keyboard when an item is picked from a suggestion list, using the window token of
 * the given input field.
 */
package fennevio.apps.blacklist.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

class HideKeyboardOnItemClickListener implements AdapterView.OnItemClickListener {

	final QuickAddActivity	activity;
	private AutoCompleteTextView	input;

	public HideKeyboardOnItemClickListener(QuickAddActivity quickAddActivity, AutoCompleteTextView input) {
		activity = quickAddActivity;
		this.input = input;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Does nothing if either the input method manager or the field is null.
		if ((activity.inputMethodManager != null) && (input != null)) {
			activity.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}
}
