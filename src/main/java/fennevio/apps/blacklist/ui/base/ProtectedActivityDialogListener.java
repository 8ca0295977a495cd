/*
 * Handles the password dialog shown by ProtectedActivity.checkPassword: a value equal to the
 * stored password makes the content view visible, and any other value, including null, closes the
 * activity through finish.
 */
package fennevio.apps.blacklist.ui.base;

import android.content.DialogInterface;
import android.view.View;

import fennevio.apps.blacklist.Config;

import tiny.lib.misc.app.StringClickListener;

class ProtectedActivityDialogListener implements StringClickListener {
    final ProtectedActivity activity;

    ProtectedActivityDialogListener(ProtectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which, final String value) {
        if (value != null && value.equals(Config.getPassword())) {
            activity.contentView.setVisibility(View.VISIBLE);
            activity.contentView.setVisibility(View.VISIBLE);
        } else
            activity.finish();
    }
}
