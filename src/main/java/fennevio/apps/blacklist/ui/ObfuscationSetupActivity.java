/*
 * Preference screen that lets the user pick which launcher alias, with its icon, starts the app.
 * The launcher preference shows the icon of the entry at Config.getStartActivityId and is disabled
 * while the app is hidden from the launcher. Clicking it opens a list dialog of the alias entries.
 * Choosing one stores the index, enables only that alias, and shows a reboot-required notice with
 * a don't-show-again option.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.ActivityEntry;
import fennevio.apps.blacklist.ui.base.BaseActivity;
import fennevio.apps.blacklist.ui.base.LauncherAliasActivity;
import fennevio.apps.blacklist.ui.base.MacroDialog;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.ui.preference.ImagePreference;

@FragmentLayout(layout = "R.layout.generic_list_activity")
@PreferenceLayout(xml = "R.xml.obfuscation_preferences", prefsName = "blacklist")
public class ObfuscationSetupActivity extends BaseActivity implements DialogInterface.OnClickListener
{
    @PreferenceBind(key = "R.string.virt_cfg_obfuscation_launcher", clickListener = true)
    ImagePreference launcherPref;

    /**
     * Created on the first chooser open and reused afterwards.
     */
    private ExArrayAdapter<ActivityEntry> launcherAdapter;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        actionBar.setMenu( R.menu.menu_help );
        actionBar.setTitle( R.string.title_obfuscation );
        refreshLauncherPref();
    }

    static public Intent createIntent()
    {
        return MarketUtils.intentFor( ObfuscationSetupActivity.class );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshLauncherPref();
    }

    private void showLauncherChooser()
    {
        if( launcherAdapter == null )
            launcherAdapter = new ExArrayAdapter<ActivityEntry>(this, LauncherAliasActivity.getActivityEntries(), 1, new SimpleIconRenderer() );

        // Show Prompt to choose launch activity
        new AlertDialog.Builder( this ).setAdapter( launcherAdapter, this ).create().show();
    }


    private void refreshLauncherPref()
    {
        // The stored id is used directly as an index into the entries list, so it must stay within
        // that list's size or get throws.
        int index = Config.getStartActivityId();
        ActivityEntry act = LauncherAliasActivity.getActivityEntries().get( index );
        launcherPref.setImageRes( act.iconRes );
        launcherPref.setEnabled( !Config.isHideFromLauncher() );
    }

    /**
     * which is the clicked row position in the adapter dialog. It matches the index into
     * getActivityEntries because the adapter was built from that list.
     */
    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        // User selected the new Launch activity
        Config.setStartActivityId( which );

        // The id is saved first, then the alias is switched, then the preference is refreshed, so
        // the icon shows the new choice.
        LauncherAliasActivity.enableOnlyAlias( which );

        refreshLauncherPref();

        MacroDialog.showDontShowAgainDialog( R.string.information, R.string.message_reboot_required, R.string.cfg_show_dialog_hide_launcher, null );
    }

    /**
     * Opens the chooser only for the launcher preference and reports it as handled. Any other
     * preference returns the base class result.
     */
    @Override
    public boolean onPreferenceClick( Preference preference )
    {
        boolean $handled = true;

        if( preference == launcherPref )
            showLauncherChooser();
        else
            $handled = super.onPreferenceClick( preference );

        return $handled;
    }
}
