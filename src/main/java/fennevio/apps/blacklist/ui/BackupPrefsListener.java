/*
 * Dialog click listener that starts restoring data through the backup activity when the positive
 * button is pressed; any other button does nothing.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

class BackupPrefsListener implements DialogInterface.OnClickListener {
    final BackupActivity activity;

    BackupPrefsListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if ( DialogInterface.BUTTON_POSITIVE == which) {
            activity.restoreData();
        }
    }

}
