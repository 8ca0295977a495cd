/*
 * Applies the end time picked in a time dialog to the edited schedule.
 */
package fennevio.apps.blacklist.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final ScheduleSetupActivity	activity;

	EndTimeSetListener(ScheduleSetupActivity scheduleSetupActivity) {
		activity = scheduleSetupActivity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Stored as minutes since midnight, e.g. 18:30 gives 18*60+30 = 1110.
		activity.schedule.setEndTime(hourOfDay * 60 + minute);
		activity.updateSummaries();
	}
}
