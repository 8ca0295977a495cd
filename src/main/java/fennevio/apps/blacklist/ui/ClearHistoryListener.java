/*
 * Confirmation listener for clearing history: on the positive button it submits a ClearHistoryTask
 * to TaskExecutor instead of removing entries inside the click handler.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import tiny.lib.misc.utils.TaskExecutor;

class ClearHistoryListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    ClearHistoryListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if ( DialogInterface.BUTTON_POSITIVE == which) {
            TaskExecutor.submit(new ClearHistoryTask(this));
        }
    }

}
