/*
 * Handles the password dialog for ProtectedPlainActivity: text equal to the stored password makes
 * the hidden content view visible, and a null or wrong entry finishes the activity, so this
 * listener offers no retry.
 */
package fennevio.apps.blacklist.ui.base;

import android.content.DialogInterface;
import android.view.View;

import fennevio.apps.blacklist.Config;

import tiny.lib.misc.app.StringClickListener;

class PlainActivityDialogListener implements StringClickListener {
    final ProtectedPlainActivity activity;

    PlainActivityDialogListener(ProtectedPlainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which, final String value) {
        if (value != null && value.equals(Config.getPassword()))
            activity.contentView.setVisibility(View.VISIBLE);
        else
            activity.finish();
    }
}
