/*
 * Inserts the tag for a chosen macro menu item into the edit field at the cursor, ignoring items
 * that map to no tag.
 */
package fennevio.apps.blacklist.ui.base;

import android.view.MenuItem;
import android.widget.EditText;

import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.misc.utils.StringUtils;

final class MacroInsertListener implements ActionClickListener {
	final EditText textField;

	MacroInsertListener(final EditText textField) {
		this.textField = textField;
	}

	@Override
	public void onActionClick(final MenuItem item) {
		final String tag = MacroDialog.getMacroForMenuItem(item.getItemId());

		if (!StringUtils.isEmpty(tag)) {
			int caret = textField.getSelectionStart();
			// A negative selection start means no cursor, so the tag goes at the start. With caret
			// 4 in "Hi, ", the result is "Hi, $name".
			if (caret < 0) caret = 0;

			if (textField.getText() == null) textField.setText("");
			textField.getText().insert(caret, tag);
		}
	}
}
