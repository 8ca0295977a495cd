/*
 * Applies a picked start time, in minutes since midnight, to the edited schedule while keeping its
 * end time.
 */
package fennevio.apps.blacklist.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final ScheduleSetupActivity	activity;

	StartTimeSetListener(ScheduleSetupActivity scheduleSetupActivity) {
		activity = scheduleSetupActivity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The end time is read before startTime changes and written back afterwards, so setEndTime
		// runs against the new start.
		final int endTime = activity.schedule.getEndTime();
		activity.schedule.schedule.startTime = hourOfDay * 60 + minute;
		activity.schedule.setEndTime(endTime);
		activity.updateSummaries();
	}
}
