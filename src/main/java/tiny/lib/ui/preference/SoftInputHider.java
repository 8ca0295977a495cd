/*
 * Hides the soft keyboard for a ColorPickerPreference dialog. It sets the dialog window's soft
 * input mode to keep the keyboard hidden, then asks the input method manager to hide it from the
 * hex field's window.
 */
package tiny.lib.ui.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

class SoftInputHider implements Runnable {
	final ColorPickerPreference preference;
	
	SoftInputHider(ColorPickerPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public void run() {
		Dialog dialog = preference.getDialog();
		
		// The window step is skipped when there is no dialog.
		if (dialog != null) {
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		
		InputMethodManager imm = (InputMethodManager) AppContext.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		IBinder token = preference.hexField.getWindowToken();
		
		// The token is null until the hex field is attached to a window, and then no hide request
		// is sent.
		if (token != null) {
			imm.hideSoftInputFromWindow(token, 0);
		}
		
		Logger.d("imm.hideSoftInput()");
	}
}
