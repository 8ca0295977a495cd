/*
 * Passes a dialog button press on to a StringClickListener together with the edit field's current
 * text.
 */
package fennevio.apps.blacklist.ui.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.app.ViewClickListener;

final class TextInputCallback implements ViewClickListener {
	final StringClickListener callback;
	final EditText textField;

	TextInputCallback(final StringClickListener callback, final EditText textField) {
		this.callback = callback;
		this.textField = textField;
	}

	@Override
	public void onViewClick(final DialogInterface dialog, final int which, final View v) {
		// The button index is forwarded unchanged; null is passed instead of text when the field
		// has no Editable.
		callback.onClick(dialog, which, textField.getText() != null ? textField.getText().toString() : null);
	}
}
