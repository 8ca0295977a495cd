package tiny.lib.ui.preference.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A number typed into the picker's field becomes its value.
 */
class ValueTextWatcher implements TextWatcher {

	final NumberPicker picker;

	ValueTextWatcher(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			long value = Long.parseLong(s.toString());
			// The picker writes the value back as text; an equal value stops that round trip.
			if (value != picker.getCurrent()) {
				picker.setCurrent(value);
			}
		} catch (NumberFormatException e) {
			// Empty or partial input leaves the value as it is.
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
