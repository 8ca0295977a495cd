/*
 * Asks the settings activity to show its restart dialog when run.
 */
package fennevio.apps.blacklist.ui;

class RefreshSettingsRunnable implements Runnable {
	final SettingsActivity	activity;

	RefreshSettingsRunnable(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	@Override
	public void run() {
		activity.showRestartDialog();
	}
}
