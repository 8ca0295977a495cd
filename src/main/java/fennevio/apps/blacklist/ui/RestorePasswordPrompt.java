/*
 * Opens the text-input dialog asking for the password of an encrypted backup, with a single OK
 * button. Its listener keeps a reference back to this prompt, so the later task can reach the
 * activity.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;

class RestorePasswordPrompt implements Runnable {
    final RestoreCheckTask check;

    RestorePasswordPrompt(RestoreCheckTask checkRunnable) {
        this.check = checkRunnable;
    }

    @Override
    public void run() {
        MacroDialog.createTextInputDialogFlagged( R.string.password_protect_title,
                                       R.string.msg_enter_password,
                                       null,
                                       false,
                                       new RestorePasswordListener(this), new int[]{R.string.ok}).show();
    }
}
