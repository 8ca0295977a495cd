/*
 * Runs on the UI thread after an unencrypted backup succeeds, dismissing the backup task's
 * progress dialog and showing a short completion toast.
 */
package fennevio.apps.blacklist.ui;

import android.widget.Toast;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.AppContext;

class BackupCompleteToast implements Runnable {

    final BackupWriteTask task;

    BackupCompleteToast(BackupWriteTask backupWriteTask) {
        this.task = backupWriteTask;
    }

    @Override
    public void run() {
        // Any exception from dismissing the dialog or showing the toast is swallowed, so this
        // callback never throws.
        try {
            this.task.dialog.dismiss();
            Toast.makeText(AppContext.getContext(), R.string.toast_backup_complete, Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
        }
    }
}
