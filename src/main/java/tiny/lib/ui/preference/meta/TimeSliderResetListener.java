/*
 * Reset button handler that puts the time slider back to its default in milliseconds and shows the
 * slider's resulting time formatted. Without a default, it does nothing.
 */
package tiny.lib.ui.preference.meta;

import android.view.View;

class TimeSliderResetListener implements View.OnClickListener {
	final MetaTimeSliderPreference preference;

	TimeSliderResetListener(MetaTimeSliderPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View view) {
		if (preference.mDefault != null) {
			preference.mTimeSlider.setTime(preference.mDefault);
			preference.mValueTxt.setText(preference.formatTime((preference.mTimeSlider.getTime())));
		}
	}
}
