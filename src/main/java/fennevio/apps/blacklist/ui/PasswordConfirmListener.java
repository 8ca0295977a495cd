/*
 * Takes the new password typed in the first dialog and opens a confirmation text dialog. That
 * dialog's PasswordMatchListener compares the second entry with the first.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import tiny.lib.misc.app.StringClickListener;

class PasswordConfirmListener implements StringClickListener {
    final HiddenModeSettingsActivity activity;

    PasswordConfirmListener(final HiddenModeSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which,
            final String aValue) {
        // The first value is captured here, so the second dialog can compare against it without
        // shared state.
        final PasswordMatchListener listener = new PasswordMatchListener(this,
                aValue);

        MacroDialog.createTextInputDialogFlagged(R.string.title_confirmation,
                R.string.message_password_confirm, null, true, listener,
                new int[]{R.string.ok}).show();
    }
}
