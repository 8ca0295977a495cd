package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;

/**
 * Shows the restore failure alert. It reaches the activity through the RestoreDataTask2 it holds.
 */
class RestoreErrorDialogTask implements Runnable {
    final RestoreDataTask2 activity;

    RestoreErrorDialogTask(final RestoreDataTask2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MacroDialog.createAlertDialog(
                activity.activity.getString(R.string.msg_error_resotring), null, new int[]{R.string.ok})
                .show();
    }
}
