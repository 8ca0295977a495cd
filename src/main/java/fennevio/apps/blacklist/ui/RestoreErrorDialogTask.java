package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;

/**
 * Shows the restore failure alert. It reaches the activity through the RestoreEncryptedDataTask it holds.
 */
class RestoreErrorDialogTask implements Runnable {
    final RestoreEncryptedDataTask activity;

    RestoreErrorDialogTask(final RestoreEncryptedDataTask activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MacroDialog.createAlertDialog(
                activity.activity.getString(R.string.msg_error_resotring), null, new int[]{R.string.ok})
                .show();
    }
}
