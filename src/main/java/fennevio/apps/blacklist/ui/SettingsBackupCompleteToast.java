/*
 * UI-thread callback after an encrypted backup succeeds: dismisses the task's progress dialog and
 * shows the completion toast, ignoring any exception from either step.
 */
package fennevio.apps.blacklist.ui;

import android.widget.Toast;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.AppContext;

class SettingsBackupCompleteToast implements Runnable {
    final SettingsBackupTask task;

    SettingsBackupCompleteToast(SettingsBackupTask settingsBackupTask) {
        this.task = settingsBackupTask;
    }

    @Override
    public void run() {
        try {
            task.dialog.dismiss();
            Toast.makeText(AppContext.getContext(), R.string.toast_backup_complete, Toast.LENGTH_SHORT).show();
        } catch( Exception e) {
        }
    }
}
