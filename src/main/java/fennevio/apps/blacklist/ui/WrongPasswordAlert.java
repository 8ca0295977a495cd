/*
 * Posted to the UI thread when decryption fails. It dismisses the task's progress dialog, then
 * shows the wrong-password alert with one OK button.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;

class WrongPasswordAlert implements Runnable {
    final RestoreEncryptedDataTask task;

    WrongPasswordAlert(RestoreEncryptedDataTask restoreDataRunnable) {
        task = restoreDataRunnable;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        MacroDialog.createAlertDialogById(R.string.message_error_wrong_password, null, new int[]{R.string.ok}).show();
    }
}
