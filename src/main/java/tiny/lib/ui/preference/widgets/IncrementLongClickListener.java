/*
 * Starts upward auto-repeat on a long press by setting the increment flag, clearing the decrement
 * flag and posting the picker's shared repeat runnable.
 */
package tiny.lib.ui.preference.widgets;

import android.view.View;

class IncrementLongClickListener implements View.OnLongClickListener {

	final NumberPicker picker;

	IncrementLongClickListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public boolean onLongClick(View v) {
		picker.isIncrementing = true;
		picker.isDecrementing = false;
		picker.handler.post(picker.repeatRunnable);
		return true;
	}
}
