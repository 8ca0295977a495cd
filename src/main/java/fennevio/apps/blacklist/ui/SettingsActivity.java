/*
 * Shows the app preferences from app_preferences and responds to clicks and changes. Link-style
 * preferences open other settings screens or the market page, or start clearing actions. A change
 * to the service or schedules switch starts PhoneManager with "config_changed", and theme,
 * log-privacy and locale changes post delayed runnables. onResume restarts PhoneManager when the
 * service preference is enabled but the service is not running. Preferences that are not handled
 * here go on to BaseActivity.
 */
package fennevio.apps.blacklist.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.ui.base.BaseActivity;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.controls.TooltipView;
import fennevio.apps.blacklist.utils.PhoneUtils;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.utils.AppUtils;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.phone.utils.calls.FrequentContacts;
import tiny.lib.ui.preference.SliderPreference;

@PreferenceLayout(xml = "R.xml.app_preferences", prefsName = "blacklist")
@FragmentLayout(layout = "R.layout.generic_list_activity")
public class SettingsActivity extends BaseActivity
{
    @PreferenceBind(key = "R.string.virt_cfg_buy_pro", clickListener = true)
    Preference buyKeyPref;

    @PreferenceBind(key = "R.string.cfg_force_default_locale", changeListener = true)
    CheckBoxPreference forceLocalePref;

    @PreferenceBind(key = "R.string.cfg_virt_templates", clickListener = true)
    Preference templatesPref;

    @PreferenceBind(key = "R.string.cfg_virt_hidden", clickListener = true)
    Preference hiddenPref;

    @PreferenceBind(key = "R.string.cfg_virt_notifications", clickListener = true)
    Preference notificationsPref;

    @PreferenceBind(key = "R.string.cfg_virt_backup_data", clickListener = true)
    Preference backupPref;

    @PreferenceBind(key = "R.string.cfg_restart_device", clickListener = true)
    Preference prefRestartPhone;

    @PreferenceBind(key = "R.string.cfg_virt_clear_recent_calls", clickListener = true)
    Preference clearRecentPref;

    @PreferenceBind(key = "R.string.cfg_clear_offer_history", clickListener = true)
    Preference clearOfferHistoryPref;

    @PreferenceBind(key = "R.string.cfg_schedules_enabled", changeListener = true)
    Preference prefSchedulesEnabled;

    @PreferenceBind(key = "R.string.cfg_widget_settings", clickListener = true)
    Preference widgetPref;

    @PreferenceBind(key = "R.string.cfg_fullscreen", changeListener = true)
    Preference prefFullscreen;

    @PreferenceBind(key = "R.string.cfg_app_theme", changeListener = true)
    Preference themePref;

    @PreferenceBind(key = "R.string.cfg_send_debug_log", clickListener = true)
    Preference prefSendDebugLog;

    @PreferenceBind(key = "R.string.cfg_service_enabled", changeListener = true)
    CheckBoxPreference prefEnabled;

    /**
     * Has no listener here. Its range is set in onCreate.
     */
    @PreferenceBind(key = "R.string.cfg_number_digit_comparison")
    SliderPreference comparisonPref;

    @PreferenceBind(key = "R.string.pref_privatize_logs", changeListener = true)
    CheckBoxPreference prefPrivatize;

    @ViewInject(id = "R.id.tooltip_view")
    TooltipView tooltipView;

    public static Intent createIntent()
    {
        return MarketUtils.intentFor(SettingsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getToolbarView().setTitle(R.string.settings);
        getToolbarView().setMenu(R.menu.menu_help);

        // Registered explicitly, in addition to the changeListener flag on the annotation.
        prefEnabled.setOnPreferenceChangeListener(this);
        // The slider allows values from 4 to 14.
        comparisonPref.setMaxValue(14);
        comparisonPref.setMinValue(4);
        tooltipView.dismiss();

        // Before Ice Cream Sandwich the clear-recent preference is removed, so clearRecentCalls
        // cannot be reached there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            removePreference(clearRecentPref);

        // Licensed users never see the buy-key entry.
        if (Config.isLicensed())
            removePreference(buyKeyPref);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Checks the preference's enabled state, not its checked value, together with whether the
        // PhoneManager class resolved by AppContext is running.
        if (prefEnabled.isEnabled() && !AppUtils.isServiceRunning(this, AppContext.resolveClass(PhoneManager.class)))
            startService(PhoneManager.createIntent("config_changed"));
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue)
    {
        // Matches by reference against the bound fields. Handled branches return true without
        // calling super; only unmatched preferences reach it.
        boolean res = true;

        if (pref == prefEnabled || pref == prefSchedulesEnabled)
        {
            startService(PhoneManager.createIntent("config_changed"));
        }
        else if (pref == prefFullscreen)
        {
            // The new value is cast to Boolean, so this branch expects the fullscreen preference
            // to store a boolean.
            PhoneUtils.setFullscreen(this, (Boolean) newValue);
        }
        else if (pref == themePref)
        {
            // The theme, privacy and locale branches each defer their work with a fixed delay of
            // 200, 500 and 200 ms.
            AppContext.postDelayed(new RefreshSettingsRunnable(this), 200);
        }
        else if (prefPrivatize == pref)
        {
            AppContext.postDelayed(new SendConfigChangedRunnable(this), 500L);
        }
        else if (forceLocalePref == pref)
        {
            AppContext.postDelayed(new SettingsRefresher(this), 200L);
        }
        else
        {
            res = super.onPreferenceChange(pref, newValue);
        }

        return res;
    }

    /**
     * Offers two buttons, restart and postpone, and passes the tap to SettingsRestartListener.
     */
    final void showRestartDialog()
    {
        MacroDialog.createAlertDialogById(R.string.msg_app_restart_required, new SettingsRestartListener(this),
                new int[]{ R.string.restart, R.string.postpone }).show();
    }

    @Override
    public boolean onPreferenceClick(Preference pref)
    {
        // Every branch falls through to super, and its result is returned even for handled clicks.
        if (pref == prefSendDebugLog)
        {
            Logger.log(this, "SEND_DEBUG_LOG", new Object[0]);
        }
        else if (pref == templatesPref)
        {
            startActivity(TemplatesSettingsActivity.createIntent());
        }
        else if (pref == backupPref)
        {
            startActivity(BackupActivity.createIntent());
        }
        else if (pref == hiddenPref)
        {
            startActivity(HiddenModeSettingsActivity.createIntent());
        }
        else if (pref == notificationsPref)
        {
            startActivity(NotificationsSettingsActivity.createIntent());
        }
        else if (pref == widgetPref)
        {
            startActivity(WidgetSettingsActivity.createIntent());
        }
        else if (pref == prefRestartPhone)
        {
            // The restart-device preference opens DebugActivity.
            startActivity(DebugActivity.createIntent());
        }
        else if (pref == clearRecentPref)
        {
            clearRecentCalls();
        }
        else if (pref == clearOfferHistoryPref)
        {
            clearOfferHistory();
        }
        else if (pref == buyKeyPref)
        {
            MarketUtils.openMarketPage(this, "fennevio.apps.blacklist.key");
        }

        return super.onPreferenceClick(pref);
    }

    /**
     * On any exception the error is logged and an error toast replaces the success toast. Both
     * toasts use the application context.
     */
    private void clearRecentCalls()
    {
        try
        {
            FrequentContacts.getInstance().clearFrequent(new AllowAllFilter(this));

            Toast.makeText(AppContext.getContext(), AppContext.getString(R.string.msgFrequentCallsCleared),
                    Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex)
        {
            Logger.log("SettingsActivity", "clearRecentCalls()", ex);
            Toast.makeText(AppContext.getContext(), AppContext.getString(R.string.errorCLearingFrequentCalls),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only asks for confirmation here, with yes and no buttons. What happens on a tap is left to
     * ClearHistoryListener.
     */
    private void clearOfferHistory()
    {
        AppDialogs.createAlertDialogByIds(R.string.app_name, R.string.msg_agree, new ClearHistoryListener(this),
                new int[]{ R.string.yes, R.string.no }).show();
    }

}
