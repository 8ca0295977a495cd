/*
 * Key listener for the dialog fragment's list. It reads the selected item and, when that item is a
 * Preference, fetches the selected row view.
 */
package tiny.lib.misc.app;

import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;

final class DialogKeyListener implements View.OnKeyListener {
	final ExPreferenceDialogFragment fragment;

	DialogKeyListener(final ExPreferenceDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Object selectedObject = fragment.listView.getSelectedItem();
		if (selectedObject instanceof Preference) {
			View selectedView = fragment.listView.getSelectedView();
		}
		// Returning false leaves every key event unconsumed, so the list's own key handling still
		// runs.
		return false;
	}

}
