/*
 * Handles the first password entry for an encrypted backup. A non-empty password opens a second
 * text-input dialog whose BackupPasswordConfirmListener receives this listener and the first
 * password. An empty one shows an error alert instead.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

class PasswordEntryListener implements StringClickListener {
    final BackupActivity activity;

    PasswordEntryListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String password) {
        // The which argument is not consulted; only the entered text decides the outcome.
        boolean empty = StringUtils.isEmpty(password);
        if ( !empty) {
            // Ask for the password a second time to confirm it
            MacroDialog.createTextInputDialogFlagged(R.string.title_password,
                    R.string.message_password_confirm,
                    null,
                    false,
                    new BackupPasswordConfirmListener(this, password), new int[]{R.string.ok}).show();
            // Returning here skips the empty-password error below.
            return;
        }
        MacroDialog.createAlertDialogById(R.string.message_error_password_empty, null, new int[]{R.string.ok}).show();
    }
}
