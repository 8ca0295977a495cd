/*
 * Start screen of the app. On creation it either runs a root/daemon check behind a progress dialog
 * or, once Config reports root was already requested, posts RefreshMainRunnable to AppContext.
 * initScreen sets up the toolbar, checks the password, tells PhoneManager the config changed,
 * starts message preloading, and shows a chain of one-off dialogs. The injected buttons and the
 * toolbar menu items open the other screens. The initialized flag limits the welcome dialog to one
 * showing per activity instance.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedActivity;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.phone.utils.DaemonStartWizard;
import tiny.lib.phone.utils.OutdatedApps;
import tiny.lib.ui.widget.ExActionScreen;
import tiny.lib.ui.widget.TooltipView;
import tiny.lib.wmsg.WMsgService;
import tiny.lib.wmsg.WebMessageManager;

@FragmentLayout(layout = "R.layout.start_screen")
public class MainActivity extends ProtectedActivity
{
    @ViewInject(id = "R.id.actionScreen")
    ExActionScreen exActionScreen;

    @ViewInject(id = "R.id.tooltip_view")
    TooltipView tooltipView;

    @ViewInject(id = "R.id.btn_quick_add")
    Button quickAddBtn;

    @ViewInject(id = "R.id.btn_lists")
    Button listsBtn;

    @ViewInject(id = "R.id.btn_profiles")
    Button profilesBtn;

    @ViewInject(id = "R.id.btn_schedules")
    Button schedulesBtn;

    @ViewInject(id = "R.id.btn_logs")
    Button logsBtn;

    @ViewInject(id = "R.id.btn_settings")
    Button settingsBtn;

    /**
     * Guards the welcome dialog. It is set to true the first time that dialog is shown, so a later
     * initScreen call on the same instance skips it and only clears the lists tutorial flag.
     */
    private boolean initialized = false;

    public static Intent createIntent()
    {
        return MarketUtils.intentFor(MainActivity.class);
    }

    /**
     * Builds the same intent as createIntent() and adds the password under the "password_ex"
     * extra. A receiving screen must read that exact key.
     */
    public static Intent createIntent(String $password)
    {
        Intent $i = createIntent();
        $i.putExtra( "password_ex", $password );
        return $i;
    }

    /**
     * Runs the password check again whenever a running instance receives a new intent, such as one
     * built by createIntent(String).
     */
    @Override
    protected void onNewIntent( Intent intent )
    {
        super.onNewIntent( intent );
        checkPassword();
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // The root check runs only until Config reports it was requested. After that, the screen
        // refresh is posted through AppContext instead of running inline in onCreate.
        if( !Config.isRootRequested() )
            checkRootAccess();
        else
            AppContext.post( new RefreshMainRunnable( this ) );
    }

    /**
     * Shows an indeterminate horizontal progress dialog, then hands a RootCheckTask to
     * TaskExecutor. The task receives the dialog, an exit-confirmation listener and a fresh
     * DaemonStartWizard.
     */
    final void checkRootAccess()
    {
        ExitConfirmListener exitListener = new ExitConfirmListener( this );

        ProgressDialog pd = AppDialogs.createProgressDialogById( R.string.daemonWorkingTitle, R.string.wizardPageRootServiceTestingText, false, false );
        pd.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
        DaemonStartWizard daemonTester = new DaemonStartWizard();
        pd.setIndeterminate( true );

        // The dialog is shown before the task is submitted, so it is already on screen when the
        // task receives it.
        pd.show();

        TaskExecutor.submit( new RootCheckTask( this, pd, exitListener, daemonTester ) );
    }

    /**
     * Can show several dialogs in one call, because each check is independent: the alert when
     * PhoneUtils.isFeatureEnabled is true, the welcome dialog, and at most one of the two trial
     * dialogs.
     */
    @SuppressWarnings( "deprecation")
    final void initScreen()
    {
        setupActionBar();
        checkPassword();

        getToolbar().setMenu( R.menu.start_screen );
        startService( PhoneManager.createIntent( "config_changed" ) );

        if( PhoneUtils.isFeatureEnabled() ) {
            MacroDialog.createAlertDialogFromIds( 0, R.string.msg_beta_expired, false, new ClearDataListener(this), R.string.ok )
            .show();
        }

        if( !initialized && Config.shouldShowStartDialog() ) {
            initialized = true;
            // Worked example: with a show count of 0 or 1, the dialog gets a delay button and the
            // regular tutorial text. From 2 onward it gets dismiss and the last-time text.
            int $btnTitleId = Config.getStartCountsDialogShow() <= 1 ? R.string.delay : R.string.dismiss;
            int $msgId = Config.getStartCountsDialogShow() <= 1 ? R.string.msg_show_tutorials : R.string.msg_show_tutorials_last;

            // The lists tutorial flag is cleared on both branches, so it is false after every
            // initScreen call.
            Config.setShowListsTutorial( false );

            AppDialogs.createAlertDialogById( $msgId,
            new WelcomeDialogListener( this ),
                R.string.ok, $btnTitleId )
            .show();
        } else
            Config.setShowListsTutorial( false );

        OutdatedApps.openVersionsIfOutdated( this );
        WebMessageManager.getInstance().scheduleReload();
        startService( WMsgService.preloadIntent() );

        // The week proposal takes priority. The second proposal is checked only when the first is
        // not needed, so at most one trial dialog appears per call.
        if( Config.isNeedShowProposalAfterWeek() )
            AppDialogs.createAlertDialogFromIds( R.string.trial_expired_title,
                R.string.trial_expired_pessage,
                false,
                new ExitKeyListener( this ),
                R.string.trial_expired_buy,
                R.string.trial_expired_exit )
            .show();
        else if( Config.isNeedShowProposal2()  )
            AppDialogs.createAlertDialogByIds( R.string.trial_proposal_title,
                R.string.trial_proposal_message,
                new ClearKeyListener( this ),
                R.string.trial_proposal_buy,
                R.string.trial_proposal_cancel )
            .show();
    }

    @Override
    public void onActionClick( final MenuItem $mi )
    {
        // Settings and rate are handled here; any other menu item is passed to the base class.
        switch( $mi.getItemId() )
        {
            case R.id.btn_settings:
                startActivity( SettingsActivity.createIntent() );
                break;

            case R.id.btn_rate:
                MarketUtils.openMarketPage( getPackageName() );
                break;

            default:
                super.onActionClick( $mi );
        }
    }

    @Override
    public void onClick( View v )
    {
        // Quick add returns before super.onClick, so the base class never sees that click. Every
        // other id, including unknown ones, reaches super.onClick after any launch below.
        switch( v.getId() )
        {
            case R.id.btn_quick_add:
                startActivity( QuickAddActivity.createProfileListIntent( this, -1, -1 ) );
                return;

            case R.id.btn_logs:
                // The logs and profiles screens are launched with the password currently stored in
                // Config.
                startActivity( LogActivity.createIntent( this, Config.getPassword() ) );
                break;

            case R.id.btn_profiles:
                startActivity(ProfilesActivity.createIntent(this, Config.getPassword()) );
                break;

            case R.id.btn_lists:
                startActivity( ListsActivity.createIntent( this, -1 ) );
                break;

            case R.id.btn_schedules:
                startActivity( SchedulesActivity.launchIntent( this ) );
                break;

            case R.id.btn_settings:
                startActivity( SettingsActivity.createIntent() );
                break;
        }

        super.onClick( v );
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
