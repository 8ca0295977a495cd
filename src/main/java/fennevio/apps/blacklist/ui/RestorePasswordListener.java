/*
 * Receives the password typed for an encrypted restore. A non-empty value is handed to a
 * RestorePasswordTask posted to the UI thread; an empty one shows an error alert.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

class RestorePasswordListener implements StringClickListener {
    final RestorePasswordPrompt prompt;

    RestorePasswordListener(RestorePasswordPrompt restorePasswordPrompt) {
        this.prompt = restorePasswordPrompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String password) {
        // The dialog button is not checked; only whether the text is empty decides.
        if (!StringUtils.isEmpty(password)) {
            AppContext.runOnUiThread(new RestorePasswordTask(this, password));
        } else {
            MacroDialog.createAlertDialogById(R.string.message_error_password_empty, null, new int[]{R.string.ok}).show();
        }
    }
}
