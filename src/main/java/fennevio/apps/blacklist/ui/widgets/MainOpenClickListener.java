/*
 * Handles the dialog's open-app button by starting the main activity, then finishing the dialog so
 * only the opened screen remains.
 */
package fennevio.apps.blacklist.ui.widgets;

import android.view.View;

import fennevio.apps.blacklist.ui.MainActivity;

/**
 * On open main button click
 */
class MainOpenClickListener implements View.OnClickListener {

    final ProfileChangeDialog dialog;

    MainOpenClickListener(ProfileChangeDialog activity) {
        this.dialog = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.startActivity(MainActivity.createIntent(""));
        dialog.finish();
    }

}
