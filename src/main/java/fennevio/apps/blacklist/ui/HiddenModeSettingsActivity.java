/*
 * Settings screen that hides the app's launcher entry, manages the password and toggles the
 * profile-change widget. Preference changes and clicks arrive in onPreferenceChange and
 * onPreferenceClick, which compare the preference with the bound fields and either act on it or
 * pass it to BaseActivity. Launcher visibility is changed only through applyHiddenMode, which
 * switches the launcher alias of the configured start activity. Password entry runs through
 * dialogs whose listeners receive this activity.
 */
package fennevio.apps.blacklist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.BaseActivity;
import fennevio.apps.blacklist.ui.base.LauncherAliasActivity;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.widgets.ProfileChangeWidgetProvider;
import fennevio.apps.blacklist.utils.AnalyticsHelper;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.StringUtils;

@FragmentLayout(layout = "R.layout.generic_list_activity")
@PreferenceLayout(xml = "R.xml.hidden_preferences", prefsName = "blacklist")
public class HiddenModeSettingsActivity extends BaseActivity
{
	/**
	 * PreferenceBind fills these fields from the preference XML by key and routes their change or
	 * click events to this activity, so they can be used only after super.onCreate.
	 */
	@PreferenceBind(key="R.string.cfg_hide_from_launcher", changeListener =true)			CheckBoxPreference hidePref;
	@PreferenceBind(key="R.string.virt_cfg_password", clickListener =true)				Preference passPref;
	@PreferenceBind(key="R.string.cfg_password_protect", changeListener =true)			CheckBoxPreference enablePassPref;
	@PreferenceBind(key="R.string.virt_cfg_obfuscation", clickListener =true) 			Preference obfuscationPref;
	@PreferenceBind(key="R.string.virt_cfg_obfuscation_hide_widget", changeListener =true)CheckBoxPreference hideWidgetPref;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBar.setMenu(R.menu.menu_help);
		actionBar.setTitle(R.string.title_hidden);
		// The checkbox means "hide widget", so it shows the opposite of the widget's enabled
		// state.
		hideWidgetPref.setChecked(!ProfileChangeWidgetProvider.isWidgetEnabled());
	}
	
	@Override public boolean onPreferenceChange(Preference p, Object newValue)
	{
		// A true result accepts the change; false keeps the checkbox at its old value.
		boolean result = true;
		// Turning protection off always restores the launcher entry, because
		// applyHiddenMode(false) enables the alias.
		if(p == enablePassPref)
		{
			// Protection cannot be switched on before a password is set; returning false leaves
			// the box unchecked.
			if((Boolean)newValue && StringUtils.isEmpty(Config.getPassword()))
			{
				MacroDialog.createAlertDialogById(R.string.message_error_no_password, null, new int[]{R.string.ok}).show();
				result = false;
			}
			else if((Boolean)newValue) // Enabling password, check current hidden mode state
			{
				// Reapplies the stored launcher setting, so the alias is removed only when hiding
				// is already switched on.
				if(Config.isHideFromLauncher()) applyHiddenMode(true);
				else applyHiddenMode(false);
			}
			else applyHiddenMode(false);
		}
		else if(p == hidePref)
		{
			MacroDialog.showDontShowAgainDialog(R.string.information, R.string.message_reboot_required, R.string.cfg_show_dialog_hide_launcher, null);		
			// A true value disables the alias and hides the launcher entry.
			applyHiddenMode((Boolean) newValue);
		}
		else if(p == hideWidgetPref)
		{
			// A null value counts as unchecked, which enables the widget.
			ProfileChangeWidgetProvider.setWidgetEnabled(newValue == null ? true : !(Boolean)newValue);
		}
		else result = super.onPreferenceChange(p, newValue);
		
		return result;
	}

	@Override public boolean onPreferenceClick(Preference p)
	{
		boolean result = true;
		if(p == passPref) // Old pass required
		{
			// If a password exists, the current one must be entered first and
			// PasswordCheckListener handles the answer; otherwise the new-password dialog opens
			// directly.
			if(!StringUtils.isEmpty(Config.getPassword()))
				MacroDialog.createTextInputDialogFlagged(R.string.title_password, R.string.message_current_password, null, true, new PasswordCheckListener(this), new int[]{R.string.ok}).show();
			else
				showNewPasswordDialog();
		}
		else
		{
			if(p == obfuscationPref) 	startActivity(ObfuscationSetupActivity.createIntent());
			// Clicks other than the password entry still reach the base handler, including the one
			// that starts the setup screen.
			result = super.onPreferenceClick(p);
		}
		
		return result;
	}
	
	@Override protected void onStart()
	{
		super.onStart();
	}
	
	@Override protected void onStop()
	{
		// Logs the privacy settings each time the screen stops, before the base class stops.
		AnalyticsHelper.logPrivacyMode();
		super.onStop();
	}

	// ========================================================================== Password ==================================================================================
	
	final void showNewPasswordDialog()
	{
		MacroDialog.createTextInputDialogFlagged(R.string.title_password, R.string.message_new_password, null, true, new PasswordConfirmListener(this), new int[]{R.string.ok}).show();
	}

	public void applyHiddenMode(Boolean hidden)
	{
		// The alias state is the inverse of hidden: true disables the launcher alias for
		// Config.getStartActivityId().
		LauncherAliasActivity.setAliasEnabled(Config.getStartActivityId(), !hidden);
	}	

	public static Intent createIntent()
	{
		return MarketUtils.intentFor(HiddenModeSettingsActivity.class);
	}

}
