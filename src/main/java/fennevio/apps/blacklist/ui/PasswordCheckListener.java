/*
 * Checks the current password typed into a dialog against the stored one. On a match it moves on
 * to the activity's new-password dialog; otherwise it shows a wrong-password alert.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

class PasswordCheckListener implements StringClickListener {
    final HiddenModeSettingsActivity activity;

    PasswordCheckListener(final HiddenModeSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which,
            final String aValue) {
        // The pressed button is not checked, so any button with matching text passes.
        if (StringUtils.isEmpty(aValue) || !aValue.equals(Config.getPassword())) {

            MacroDialog.createAlertDialogById(R.string.message_error_wrong_password, null,
                    new int[]{R.string.ok}).show();
            return;
        }

        activity.showNewPasswordDialog();

    }
}
