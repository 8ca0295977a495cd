/*
 * Handles the backup confirmation dialog: the positive button starts a backup, passing whether the
 * activity's encrypt preference is checked.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

class BackupEncryptListener implements DialogInterface.OnClickListener {
    final BackupActivity activity;

    BackupEncryptListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        // Negative and neutral buttons fall through and do nothing.
        if( DialogInterface.BUTTON_POSITIVE == button) {
            if (activity.encryptPref.isChecked()) {
                activity.startBackup(true);
            } else {
                activity.startBackup(false);
            }
        }
    }
}
