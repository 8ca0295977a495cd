/*
 * Key listener for the preference fragment's list. It reads the selected item and, when that item
 * is a Preference, fetches the selected row view.
 */
package tiny.lib.misc.app;

import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;

final class PreferenceKeyListener implements View.OnKeyListener {
	final ExPreferenceFragment fragment;

	PreferenceKeyListener(final ExPreferenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Object selectedObject = fragment.getListView().getSelectedItem();
		if (selectedObject instanceof Preference) {
			View selectedView = fragment.getListView().getSelectedView();
		}
		// false leaves each key event unconsumed, so normal list key handling continues.
		return false;
	}

}
