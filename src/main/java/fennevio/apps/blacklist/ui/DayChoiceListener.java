/*
 * Copies each tick in the days dialog into the edited schedule; the dialog's item index is passed
 * straight through as the day index.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

class DayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final ScheduleSetupActivity	activity;

	DayChoiceListener(ScheduleSetupActivity scheduleSetupActivity) {
		activity = scheduleSetupActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		activity.schedule.getDays().setDayEnabled(which, isChecked);
	}
}
