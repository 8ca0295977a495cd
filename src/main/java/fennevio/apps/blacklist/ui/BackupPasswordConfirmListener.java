package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import tiny.lib.misc.app.StringClickListener;

/**
 * Handles the second password entry before a backup. If the confirmation equals the first
 * password, the backup runs through the entry listener's activity with that password. Otherwise a
 * wrong-confirm alert with one OK button is shown and no backup runs; a null confirmation counts
 * as a mismatch.
 */
class BackupPasswordConfirmListener implements StringClickListener {
    final PasswordEntryListener entryListener;
    final String password;

    BackupPasswordConfirmListener(PasswordEntryListener passwordEntryListener, String str) {
        this.entryListener = passwordEntryListener;
        this.password = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i, String data) {
        if (password.equals(data)) {
            entryListener.activity.backupWithPassword(password);
        } else {
            MacroDialog.createAlertDialogById(R.string.message_error_wrong_confirm, null, new int[]{R.string.ok}).show();
        }
    }
}
