/*
 * Shows the event-notification preference screen from event_notifications_preferences, stored in
 * the "blacklist" preferences file, under a titled action bar with the help menu. createIntent
 * builds its start intent through MarketUtils.intentFor.
 */
package fennevio.apps.blacklist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.BaseActivity;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.utils.MarketUtils;

@FragmentLayout(layout = "R.layout.generic_list_activity")
@PreferenceLayout(xml = "R.xml.event_notifications_preferences",
        prefsName = "blacklist")
public class EventNotifySettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitle(R.string.title_notifications);
        actionBar.setMenu(R.menu.menu_help);
    }

    public static Intent createIntent() {
        return MarketUtils.intentFor(EventNotifySettingsActivity.class);
    }

    /**
     * Bound with clickListener = true. This class does not override onPreferenceClick, so clicks
     * are handled by BaseActivity.
     */
    @PreferenceBind(key = "R.string.cfg_event_notify_click_action", clickListener = true)
    ListPreference eventNotifyPref;
}
