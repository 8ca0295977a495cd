/*
 * UI-thread callback after an encrypted backup fails: dismisses the task's progress dialog and
 * shows the backup error toast; exceptions are not caught here.
 */
package fennevio.apps.blacklist.ui;

import android.widget.Toast;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.AppContext;

class SettingsBackupErrorToast implements Runnable {
    final SettingsBackupTask task;

    SettingsBackupErrorToast(SettingsBackupTask settingsBackupTask) {
        this.task = settingsBackupTask;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        Toast.makeText(AppContext.getContext(), R.string.toast_error_backup, Toast.LENGTH_SHORT).show();
    }
}
