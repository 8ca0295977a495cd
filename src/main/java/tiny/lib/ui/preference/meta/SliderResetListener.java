/*
 * Reset button handler that moves the slider and the editor text back to the default, and does
 * nothing without a default. The value is committed only when the dialog closes positively.
 */
package tiny.lib.ui.preference.meta;

import android.view.View;

class SliderResetListener implements View.OnClickListener {
	final MetaSliderPreference preference;

	SliderResetListener(MetaSliderPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View view) {
		if (preference.mDefault != null) {
			preference.mSlider.setPosition(preference.mDefault);
			preference.mEditor.setText(Integer.toString(preference.mDefault));
		}
	}
}
