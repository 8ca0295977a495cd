/*
 * Shows an alert built from the restart-required message, with one button labelled restart;
 * BackupRestartListener handles that button and relaunches the app.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;

class BackupRestartPrompt implements Runnable {
    final BackupActivity activity;

    BackupRestartPrompt(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MacroDialog.createAlertDialogById(R.string.msg_app_restart_required_backup, new BackupRestartListener(this), new int[]{R.string.restart}).show();
    }
}
