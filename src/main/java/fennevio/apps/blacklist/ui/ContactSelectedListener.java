/*
 * When a contact suggestion is picked, records it as the selected contact and shows its name and
 * label in the contact field. It also puts the cursor at the end of the field and hides the
 * keyboard.
 */
package fennevio.apps.blacklist.ui;

import android.view.View;
import android.widget.AdapterView;

import fennevio.apps.blacklist.utils.CallerInfo;

class ContactSelectedListener implements AdapterView.OnItemClickListener {
	final QuickAddActivity	activity;

	ContactSelectedListener(QuickAddActivity quickAddActivity) {
		activity = quickAddActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The number watcher is detached while the text is set in code and reattached at the end,
		// so filling in the name does not fire it.
		activity.contactEdit.removeTextChangedListener(activity.contactNumberWatcher);
		final CallerInfo c = activity.sourceAdapter.getItem(position);
		activity.selectedContact = c;
		// A null name or label becomes empty, e.g. name X with a null label gives "X ()".
		activity.setContactName(String.format("%s (%s)", (c.displayName != null) ? c.displayName : "", (c.label != null) ? c.label : ""));
		activity.contactEdit.setSelection(activity.contactEdit.getText().length());
		activity.inputMethodManager.hideSoftInputFromWindow(activity.contactEdit.getWindowToken(), 0);
		activity.contactEdit.addTextChangedListener(activity.contactNumberWatcher);
	}
}
