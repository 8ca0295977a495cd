/*
 * Shows the restore failure alert with an OK button, reaching the activity through the
 * RestoreDataTask it holds. That task posts it when restore throws.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;

class RestoreErrorTask implements Runnable {
    final RestoreDataTask task;

    RestoreErrorTask(final RestoreDataTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MacroDialog.createAlertDialog(
                task.activity.getString(R.string.msg_error_resotring), null, new int[]{R.string.ok}).show();
    }
}
