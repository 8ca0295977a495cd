/*
 * Reloads the profiles list when a broadcast arrives with the literal action
 * "ProfilesActivity.ACTION_CONFIG_CHANGED". Null intents and other actions are only logged, so
 * senders must use exactly that text.
 */
package fennevio.apps.blacklist.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tiny.lib.log.Logger;

class ProfilesConfigReceiver extends BroadcastReceiver {

	final ProfilesActivity	activity;

	public ProfilesConfigReceiver(ProfilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("SchedulesActivity.NotificationBroadcast.onReceive(%s)", intent);
		if ((intent != null) && "ProfilesActivity.ACTION_CONFIG_CHANGED".equals(intent.getAction())) {
			activity.loadProfiles();
		}
	}
}
