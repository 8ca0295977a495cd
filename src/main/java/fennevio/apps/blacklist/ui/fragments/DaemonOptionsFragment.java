/*
 * Lets the user view and edit a phone daemon's startup options, restart the daemon, reboot the
 * device and watch its status. On view creation it asks DaemonController for the options with a
 * callback, and loadOptions copies a StartupOptions into the preferences. restartDaemon goes the
 * other way: it writes the preferences into the controller's daemon info and then restarts. While
 * the fragment is resumed, a status runnable is posted to the shared handler, but only once
 * optionsReaded is true; it is removed on pause and on view destruction. The use-defaults checkbox
 * is bound to the RIL and phone option preferences through CHECKED_TO_DISABLE.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.app.ExMetaPreferenceFragment;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.phone.daemon.runner.StartupOptions;
import tiny.lib.phone.utils.DaemonController;
import tiny.lib.ui.preference.meta.MetaCheckBoxPreference;
import tiny.lib.ui.preference.meta.MetaListPreference;
import tiny.lib.ui.preference.meta.MetaMultiSelectListPreference;
import tiny.lib.ui.preference.meta.MetaPreference;
import tiny.lib.ui.preference.meta.OnChangedListener;
import tiny.lib.ui.preference.meta.PreferenceBinder;

@FragmentLayout(layout = "R.layout.daemon_options_fragment")
public class DaemonOptionsFragment extends ExMetaPreferenceFragment implements OnChangedListener {
    private static final String TAG = "DaemonOptionsFragment";

    /**
     * A single static binder shared by every instance and used for both bindings made in
     * onViewCreated.
     */
    public static final PreferenceBinder CHECKED_TO_DISABLE = new CheckBoxPreferenceStateUpdater();

    @ViewInject(id = "R.id.prefDaemonStatus")
    MetaPreference prefDaemonStatus;

    @ViewInject(id = "R.id.prefRebootDevice")
    MetaPreference prefRebootDevice;

    @ViewInject(id = "R.id.prefRestartDaemon")
    MetaPreference prefRestartDaemon;

    @ViewInject(id = "R.id.prefUseDefaults")
    MetaCheckBoxPreference prefUseDefaults;

    @ViewInject(id = "R.id.prefRilOptions")
    MetaListPreference prefRilOptions;

    @ViewInject(id = "R.id.prefPhoneOptions")
    MetaMultiSelectListPreference prefPhoneOptions;

    /**
     * startChecking posts nothing while this is false.
     */
    boolean optionsReaded = false;
    DaemonController daemonController;

    int colorStatusGood;
    int colorStatusWait;
    int colorStatusBad;

    /**
     * Volatile so that a write made on one thread is seen by readers on another. startChecking
     * sets it and stopChecking clears it.
     */
    volatile boolean checkRunning = false;
    final Runnable checkStatusRunnable = new DaemonCheckRunnable(this);

    public DaemonOptionsFragment() {
    }

    public DaemonOptionsFragment(Bundle uiState) {
        super(uiState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        daemonController = new DaemonController();
        // Both option preferences follow the use-defaults checkbox through the same binder.
        prefUseDefaults.addWidgetBinding(prefRilOptions, CHECKED_TO_DISABLE);
        prefUseDefaults.addWidgetBinding(prefPhoneOptions, CHECKED_TO_DISABLE);

        final Resources res = getResources();
        // Status colors are read from resources once, when the view is created.
        colorStatusGood = res.getColor(R.color.daemonStatusGood);
        colorStatusWait = res.getColor(R.color.daemonStatusWait);
        colorStatusBad = res.getColor(R.color.daemonStatusBad);

        readOptions();

        prefRestartDaemon.setOnPreferenceClickListener(new RestartDaemonPreferenceListener(this));

        // The reboot asks for confirmation first.
        prefRebootDevice.setOnPreferenceClickListener(new RestartDevicePreferenceListener(this));
    }

    final void rebootDevice() {
        // Shows a progress dialog that runs RebootTask with no delay.
        AppDialogs.showProgressDelayed(R.string.daemonWorkingTitle, R.string.msgRebooting,
                true, new RebootTask(this), 0L, false);
    }

    final void readOptions() {
        daemonController.loadDaemonOptions(new DaemonCallback(this));
    }

    final void loadOptions(StartupOptions options) {
        // Listeners are detached first so that setting values here does not count as a user
        // change. Only the RIL and phone listeners are reattached at the end.
        prefRilOptions.setOnPreferenceChangedListener(null);
        prefPhoneOptions.setOnPreferenceChangedListener(null);
        prefUseDefaults.setOnPreferenceChangedListener(null);

        prefUseDefaults.setChecked(options.useWizard);

        // Maps daemon RIL mode to list index: 0 goes to 3, 1 to 1, 2 to 2, and anything else to 0.
        switch (options.userOptions.rilMode) {
            case 0:
                prefRilOptions.setIndex(3);
                break;
            case 1:
                prefRilOptions.setIndex(1);
                break;
            case 2:
                prefRilOptions.setIndex(2);
                break;
            default:
                prefRilOptions.setIndex(0);
        }

        // Reuses the preference's own array, which must hold at least three entries.
        boolean[] items = prefPhoneOptions.getSelectedItems();

        items[0] = options.userOptions.firstPhoneOption;
        items[1] = options.userOptions.secondPhoneOption;
        items[2] = options.userOptions.thirdPhoneOption;

        prefPhoneOptions.setSelectedItems(items);

        prefRilOptions.setOnPreferenceChangedListener(this);
        prefPhoneOptions.setOnPreferenceChangedListener(this);
    }

    final void restartDaemon() {
        // Status polling stops first. The preferences are then copied into the controller's daemon
        // info so the restart uses the current choices.
        stopChecking();
        refreshOptions();

        daemonController.restartDaemon(new DaemonStatusCallback(this));
    }

    @Override
    public void onChanged(MetaPreference pref) {
    }

    private void refreshOptions() {
        // The reverse of the loadOptions mapping, except that index 0 writes 255. A daemon mode of
        // 7 shows as index 0 and is saved back as 255.
        switch (prefRilOptions.getIndex()) {
            case 1:
                daemonController.getDaemonInfo().userOptions.rilMode = 1;
                break;
            case 2:
                daemonController.getDaemonInfo().userOptions.rilMode = 2;
                break;
            case 3:
                daemonController.getDaemonInfo().userOptions.rilMode = 0;
                break;
            default:
                daemonController.getDaemonInfo().userOptions.rilMode = 255;
                break;
        }

        boolean[] items = prefPhoneOptions.getSelectedItems();

        daemonController.getDaemonInfo().userOptions.firstPhoneOption = items[0];
        daemonController.getDaemonInfo().userOptions.secondPhoneOption = items[1];
        daemonController.getDaemonInfo().userOptions.thirdPhoneOption = items[2];

        // useWizard comes from the use-defaults checkbox, the same field loadOptions filled it
        // from.
        daemonController.getDaemonInfo().useWizard = prefUseDefaults.isChecked();
    }

    final void checkDaemonStatus() {
        // Hands the status update to TaskExecutor.
        TaskExecutor.submit(new DaemonStatusUpdater(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        stopChecking();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling resumes each time the fragment returns to the foreground.
        startChecking();
    }

    @Override
    public void onDestroyView() {
        stopChecking();
        super.onDestroyView();
    }

    final void startChecking() {
        if (optionsReaded) {
            // Pending posts are removed before posting, so only one copy of the runnable waits in
            // the handler queue.
            AppContext.getHandler().removeCallbacks(checkStatusRunnable);
            checkRunning = true;
            AppContext.getHandler().post(checkStatusRunnable);
        }
    }

    private void stopChecking() {
        // The flag is cleared before the callbacks are removed, so code reading checkRunning sees
        // the stop even if a run is already under way.
        checkRunning = false;
        AppContext.getHandler().removeCallbacks(checkStatusRunnable);
    }
}
