/*
 * Completes a password change by comparing the confirmation text with the first entry. When they
 * match, the password is stored through Config; otherwise a mismatch alert is shown.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import tiny.lib.misc.app.StringClickListener;

class PasswordMatchListener implements StringClickListener {
    final PasswordConfirmListener parent;

    final String expected;

    PasswordMatchListener(final PasswordConfirmListener parent,
            final String expected) {
        this.parent = parent;
        this.expected = expected;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which,
            final String aValue) {
        // For example, "abc" against "abc" is saved, while "abc" against "abd" shows the alert and
        // saves nothing.
        if (aValue != null && !aValue.equals(expected)) {
            MacroDialog.createAlertDialogById(R.string.message_error_wrong_confirm, null,
                    new int[]{R.string.ok}).show();
        } else {
            Config.setPassword(aValue);
        }
    }
}
