/*
 * Refreshes the schedule screen's summaries whenever a dialog this is attached to is dismissed.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

class DismissRefreshListener implements DialogInterface.OnDismissListener {
	final ScheduleSetupActivity	activity;

	DismissRefreshListener(ScheduleSetupActivity scheduleSetupActivity) {
		activity = scheduleSetupActivity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.updateSummaries();
	}
}
