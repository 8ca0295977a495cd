/*
 * Preference screen loaded from the notifications preferences XML into the "blacklist" prefs. Two
 * bound preferences open sub-screens when clicked.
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
@PreferenceLayout(xml = "R.xml.notifications_preferences", prefsName = "blacklist")
public class NotificationsSettingsActivity extends BaseActivity
{
    @PreferenceBind(key = "R.string.virt_cfg_hidden_persistent", clickListener = true)
    Preference persistPref;

    @PreferenceBind(key = "R.string.virt_cfg_event_notifications", clickListener = true)
    Preference eventNotifyPref;

    /**
     * Returns true after launching the persistent notification setup screen or the event
     * notification settings screen for the two bound preferences. Any other preference goes to the
     * base class, and its result is returned.
     */
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        boolean $handled = true;

        if(persistPref == preference)
        {
            startActivity(PersistentNotificationSetupActivity.createIntent());
            return $handled;
        }
        else if(eventNotifyPref == preference)
        {
            startActivity(EventNotifySettingsActivity.createIntent());
            return $handled;
        }

        return super.onPreferenceClick(preference);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The title and the help menu are set after super.onCreate, so the inherited action bar
        // already exists.
        actionBar.setTitle( R.string.title_notifications );
        actionBar.setMenu(R.menu.menu_help);
    }

    static public Intent createIntent()
    {
        return MarketUtils.intentFor( NotificationsSettingsActivity.class );
    }
}
