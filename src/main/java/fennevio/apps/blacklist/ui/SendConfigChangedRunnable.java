/*
 * Starts the phone service with a "config_changed" intent built by PhoneManager, using the
 * settings activity as the context.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.phone.PhoneManager;

class SendConfigChangedRunnable implements Runnable {
	final SettingsActivity	activity;

	SendConfigChangedRunnable(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	@Override
	public void run() {
		activity.startService(PhoneManager.createIntent("config_changed"));
	}
}
