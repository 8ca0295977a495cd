/*
 * Asks the phone service to refresh its notification by starting it with the action string passed
 * to PhoneManager.createIntent.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.phone.PhoneManager;

class UpdateNotificationRunnable implements Runnable {
	final PersistentNotificationSetupActivity	activity;

	UpdateNotificationRunnable(PersistentNotificationSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startService(PhoneManager.createIntent("ACTION_UPDATE_NOFTIFICATION"));
	}
}
