/*
 * Settings screen for the widget. Changes to the text, counter and click-action preferences
 * schedule a WidgetConfigNotifier after half a second. Clicking the icon preference opens a picker
 * of launcher alias entries; the chosen index updates the preview and is stored as the widget
 * icon. Leaving the screen sends a config_changed intent to the phone service.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.ui.base.ActivityEntry;
import fennevio.apps.blacklist.ui.base.BaseActivity;
import fennevio.apps.blacklist.ui.base.LauncherAliasActivity;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.ui.preference.ImagePreference;

import java.util.List;

@PreferenceLayout(xml = "R.xml.widget_preferences", prefsName = "blacklist")
public class WidgetSettingsActivity extends BaseActivity implements DialogInterface.OnClickListener {


    @PreferenceBind(key = "R.string.cfg_show_widget_text", changeListener = true)
    CheckBoxPreference showWidgetPref;

    @PreferenceBind(key = "R.string.cfg_widget_show_counter", changeListener = true)
    CheckBoxPreference showCounterPref;

    @PreferenceBind(key = "R.string.cfg_widget_click_action", changeListener = true)
    ListPreference clickPref;

    @PreferenceBind(key = "R.string.cfg_widget_icon", clickListener = true)
    ImagePreference iconPref;

    /**
     * Built on first use of the picker and reused afterwards.
     */
    private ExArrayAdapter<ActivityEntry> adapter;

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        // Returning true lets each new value be kept, and the notifier runs only after a 500 ms
        // delay.
        AppContext.post(new WidgetConfigNotifier(this), 500L);

        return true;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        boolean result = true;
        if (preference == iconPref) {
            showIconPicker();
        } else {
            result = super.onPreferenceClick(preference);
        }

        return result;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int widgetIcon = Config.getWidgetIcon();

        final List<ActivityEntry> entries = LauncherAliasActivity.getActivityEntries();

        // The stored icon index is a position in the entry list; for example, index 2 shows the
        // third entry's icon.
        iconPref.setImageRes(entries.get(widgetIcon).iconRes);
    }

    @Override
    protected void onPause() {
        // config_changed is sent before super.onPause on every pause, not only after edits.
        startService(PhoneManager.createIntent("config_changed"));

        super.onPause();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final List<ActivityEntry> entries = LauncherAliasActivity.getActivityEntries();
        // which is the tapped row of an adapter built from the same entry list, so it indexes that
        // list directly and is saved as-is.
        iconPref.setImageRes(entries.get(which).iconRes);

        Config.setWidgetIcon(which);
    }

    private void showIconPicker() {

        if (adapter == null) {
            adapter = new ExArrayAdapter<ActivityEntry>(this, LauncherAliasActivity.getActivityEntries(),
                    1, new IconItemRenderer());
        }

        // The activity itself is the dialog click listener, so a picked row arrives in onClick.
        new AlertDialog.Builder(this).setAdapter(adapter, this).create().show();

    }

    public static Intent createIntent() {
        return MarketUtils.intentFor(WidgetSettingsActivity.class);
    }

}
