/*
 * Runnable that asks the settings activity to show its restart dialog.
 */
package fennevio.apps.blacklist.ui;

class SettingsRefresher implements Runnable {
    final SettingsActivity activity;

    SettingsRefresher(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showRestartDialog();
    }

}
