package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;

/**
 * Shows the restore failure alert. It reaches the activity through the RestoreEncryptedDataTask it holds.
 */
class RestoreErrorDialogTask implements Runnable {
    final RestoreEncryptedDataTask task;

    RestoreErrorDialogTask(final RestoreEncryptedDataTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MacroDialog.createAlertDialog(
                task.activity.getString(R.string.msg_error_resotring), null, new int[]{R.string.ok})
                .show();
    }
}
