/*
 * Shows the debug preference screen from debug_preferences, stored in the "blacklist" preferences
 * file. Clicking the daemon-control preference opens DaemonOptionsActivity.
 */
package fennevio.apps.blacklist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.BaseActivity;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.utils.MarketUtils;

@FragmentLayout(layout = "R.layout.generic_list_activity")
@PreferenceLayout(xml = "R.xml.debug_preferences",
        prefsName = "blacklist")
public class DebugActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitle(R.string.pref_debug_title);
        actionBar.setMenu(R.menu.menu_help);

    }

    public static Intent createIntent() {
        return MarketUtils.intentFor(DebugActivity.class);
    }

    /**
     * Bound with clickListener = true, so clicks on this preference come back through
     * onPreferenceClick.
     */
    @PreferenceBind(key = "R.string.cfgDaemonControl", clickListener = true)
    Preference cfgDaemonControl;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Matches by identity against the bound instance. After starting DaemonOptionsActivity,
        // the click is still passed to super, and super's return value is used.
        if (preference == cfgDaemonControl)
            startActivity(MarketUtils.intentFor(DaemonOptionsActivity.class));

        return super.onPreferenceClick(preference);
    }
}
