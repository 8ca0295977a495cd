/*
 * Runs on the UI thread when an unencrypted backup fails, dismissing the task's progress dialog
 * and showing the backup error toast.
 */
package fennevio.apps.blacklist.ui;

import android.widget.Toast;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.AppContext;

class BackupErrorToast implements Runnable {
    final BackupWriteTask task;

    BackupErrorToast(BackupWriteTask backupWriteTask) {
        this.task = backupWriteTask;
    }

    @Override
    public void run() {
        // Unlike the completion toast, exceptions here are not caught.
        task.dialog.dismiss();
        Toast.makeText(AppContext.getContext(), R.string.toast_error_backup, Toast.LENGTH_SHORT).show();
    }
}
