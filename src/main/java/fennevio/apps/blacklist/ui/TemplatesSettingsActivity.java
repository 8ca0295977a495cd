/*
 * Preference screen built from templates_preferences that works as a menu. Three bound preferences
 * open the list activities for action groups, notification types and SMS templates, and other
 * clicks go to BaseActivity. onCreate puts a help menu and the templates title on the toolbar.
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
@PreferenceLayout(xml = "R.xml.templates_preferences", prefsName = "blacklist")
public class TemplatesSettingsActivity extends BaseActivity {

    /**
     * PreferenceBind ties each field to its key with click listening enabled, and clicks are
     * handled in onPreferenceClick.
     */
    @PreferenceBind(key = "R.string.cfg_virt_actions_groups", clickListener = true)
    Preference actionsPref;

    @PreferenceBind(key = "R.string.cfg_virt_notification_types", clickListener = true)
    Preference notificationsPref;

    @PreferenceBind(key = "R.string.cfg_virt_sms_templates", clickListener = true)
    Preference smsPref;

    public static Intent createIntent() {
        return MarketUtils.intentFor(TemplatesSettingsActivity.class);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Matching is by object identity against the bound fields. A handled click returns true;
        // unhandled ones return the superclass result.
        if (preference == actionsPref) {
            startActivity(ActionsGroupsActivity.createIntent());
        } else if (preference == notificationsPref) {
            startActivity(NotificationTypesActivity.createIntent());
        } else if (preference == smsPref) {
            startActivity(SmsTemplatesActivity.createIntent());
        } else {
            return super.onPreferenceClick(preference);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarView().setMenu(R.menu.menu_help);
        getToolbarView().setTitle(R.string.templates);
    }
}
