/*
 * Handles the dialog's log button by starting the log activity with the dialog as context, then
 * finishing the dialog.
 */
package fennevio.apps.blacklist.ui.widgets;

import android.view.View;

import fennevio.apps.blacklist.ui.LogActivity;

/**
 * On log button click
 */
class LogOpenClickListener implements View.OnClickListener {

    final ProfileChangeDialog dialog;

    LogOpenClickListener(ProfileChangeDialog activity) {
        this.dialog = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.startActivity(LogActivity.createIntent(dialog));
        dialog.finish();
    }
}
