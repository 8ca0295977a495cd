/*
 * Closes the daemon options activity it was built with, whichever view was clicked.
 */
package fennevio.apps.blacklist.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final DaemonOptionsActivity activity;

    CloseClickListener(final DaemonOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
