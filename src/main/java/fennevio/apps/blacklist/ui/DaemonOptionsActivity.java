/*
 * Hosts DaemonOptionsFragment in the content container, under a titled action bar whose back
 * button closes the activity through CloseClickListener.
 */
package fennevio.apps.blacklist.ui;

import android.os.Bundle;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.ProtectedPlainActivity;
import fennevio.apps.blacklist.ui.fragments.DaemonOptionsFragment;

import tiny.lib.misc.annotations.FragmentLayout;

@FragmentLayout(layout = "R.layout.daemon_options_activity")
public class DaemonOptionsActivity extends ProtectedPlainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.daemonOptions);
        actionBar.setOnBackClickListener(new CloseClickListener(this));

        // Uses replace rather than add, so the container holds only this fragment. The replace
        // runs on every onCreate, including re-creation after a saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new DaemonOptionsFragment()).commit();
    }
}
