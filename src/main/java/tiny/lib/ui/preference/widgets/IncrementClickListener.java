/*
 * Forwards a tap on the increment button to the picker's increment, which wraps above the maximum
 * to the minimum.
 */
package tiny.lib.ui.preference.widgets;

import android.view.View;

class IncrementClickListener implements View.OnClickListener {

	final NumberPicker picker;

	IncrementClickListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.increment();
	}
}
