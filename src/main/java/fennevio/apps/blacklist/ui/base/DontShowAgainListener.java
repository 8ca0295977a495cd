/*
 * On a dialog button press, stores the checkbox state as a boolean preference under the given key.
 * It then calls the wrapped click listener if one was given.
 */
package fennevio.apps.blacklist.ui.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import fennevio.apps.blacklist.Config;

import tiny.lib.misc.app.ViewClickListener;

final class DontShowAgainListener implements ViewClickListener {
	final int prefKey;
	final CheckBox checkBox;
	final DialogInterface.OnClickListener listener;

	DontShowAgainListener(final int prefKey, final CheckBox dualState, final DialogInterface.OnClickListener listener) {
		this.prefKey = prefKey;
		this.checkBox = dualState;
		this.listener = listener;
	}

	@Override
	public void onViewClick(final DialogInterface dialog, final int which, final View v) {
		// Saved on every press, so an unticked box writes false and the dialog keeps showing.
		Config.getInstance().setBoolean(prefKey, checkBox.isChecked());
		if (listener != null) listener.onClick(dialog, which);
	}
}
