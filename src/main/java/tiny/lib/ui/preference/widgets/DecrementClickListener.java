/*
 * Forwards a tap on the decrement button to the picker's decrement, which wraps below the minimum
 * to the maximum.
 */
package tiny.lib.ui.preference.widgets;

import android.view.View;

class DecrementClickListener implements View.OnClickListener {
	final NumberPicker picker;

	DecrementClickListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.decrement();

	}
}
