/*
 * Updates the schedules screen's enable state when a broadcast arrives with the literal action
 * "SchedulesActivity.ACTION_CONFIG_CHANGED". Null intents and other actions are only logged.
 */
package fennevio.apps.blacklist.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tiny.lib.log.Logger;

class SchedulesConfigReceiver extends BroadcastReceiver {

	final SchedulesActivity	activity;

	public SchedulesConfigReceiver(SchedulesActivity schedulesActivity) {
		activity = schedulesActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("SchedulesActivity.NotificationBroadcast.onReceive(%s)", intent);
		if ((intent != null) && "SchedulesActivity.ACTION_CONFIG_CHANGED".equals(intent.getAction())) {
			activity.updateEnableState();
		}
	}
}
