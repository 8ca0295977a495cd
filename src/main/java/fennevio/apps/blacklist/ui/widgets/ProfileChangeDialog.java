/*
 * Activity shown as a dialog for toggling the service, sweeping logs, opening the log or main
 * screen, or picking the active profile. onCreate adds fixed header rows and submits itself to
 * TaskExecutor; run() builds the profile adapter and posts AdapterUpdater to attach it and select
 * the active profile. Header clicks act by position and close the dialog; profile clicks go
 * through switchProfile, which may first show a schedule alert handled by ScheduleDialogListener.
 */
package fennevio.apps.blacklist.ui.widgets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.profile.Schedule;
import fennevio.apps.blacklist.profile.ScheduleCache;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedListActivity;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.TaskExecutor;

@FragmentLayout(layout = "R.layout.generic_list_dialog")
public class ProfileChangeDialog extends ProtectedListActivity implements Runnable {

    /**
     * Package-visible so AdapterUpdater can attach it; stays null until run() assigns it.
     */
    ExArrayAdapter<ProfileWithEntries> adapter;
    private ProfileRenderer renderer;

    /**
     * @return Intent to open profile select dialog
     */
    public static Intent createIntent() {
        final Intent intent = MarketUtils.intentFor(ProfileChangeDialog.class);
        // NEW_TASK is required because the widget starts this from a receiver context, not an
        // activity; with CLEAR_TASK any existing task for it is cleared first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected boolean isPasswordProtected() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkPassword();

        renderer = new ProfileRenderer();
        // Headers must exist before the adapter is set; their positions are the ones
        // onListItemClick tests.
        addHeaders();
        TaskExecutor.submit(this);
    }

    private void addHeaders() {
        // Seven headers in order: the spacers at 0, 2, 4 and 6 are not selectable, leaving the
        // service toggle at 1, the button row at 3 and the log sweep at 5.
        getListView().addHeaderView(createTextHeader(""), null, false);
        getListView().addHeaderView(createActionRow(Config.isServiceEnabled() ? R.string.disable_service : R.string.enable_service));
        getListView().addHeaderView(createTextHeader(""), null, false);
        getListView().addHeaderView(createButtonRow());
        getListView().addHeaderView(createTextHeader(""), null, false);

        getListView().addHeaderView(createActionRow(R.string.sweep_logs));
        getListView().addHeaderView(createTextHeader(""), null, false);
    }

    private View createTextHeader(String text) {
        return getLayoutInflater().inflate(R.layout.generic_pref_header, null, false);
    }

    private View createActionRow(int title) {
        GenericEntryViewHolder<Object> holder = new GenericEntryViewHolder<Object>(this, null);
        holder.setTitleResource(title);
        return holder.root;
    }

    private View createButtonRow() {
        final View btns = getLayoutInflater().inflate(R.layout.double_list_entry, getListView(), false);

        btns.findViewById(R.id.btn_open_logs).setOnClickListener(new LogOpenClickListener(this));
        btns.findViewById(R.id.btn_open_app).setOnClickListener(new MainOpenClickListener(this));

        return btns;
    }

    @Override
    public void run() {
        final ReadOnlyList<ProfileWithEntries> profiles = BlacklistDao.getInstance().profileCache.getAll();
        // indexOf gives -1 when the active profile is not in the cached list.
        final int selectedId = profiles.indexOf(Config.getActiveProfile());

        adapter = new ExArrayAdapter<ProfileWithEntries>(this, profiles, 2, renderer);
        runOnUiThread(new AdapterUpdater(this, selectedId));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Headers take the first positions; with seven headers, list position 9 maps to adapter
        // item 2.
        if (position < getListView().getHeaderViewsCount()) {
            // Position 1 flips the saved service flag and notifies the service; position 5 asks it
            // to sweep logs; any header click then closes the dialog.
            if (position == 1) {
                Config.setServiceEnabled(!Config.isServiceEnabled());
                startService(PhoneManager.createIntent("config_changed"));
            } else if (position == 5) {
                startService(PhoneManager.createIntent("ACTION_SWEEP_LOGS"));
            }
            finish();
        } else {
            int pos = position - getListView().getHeaderViewsCount();
            switchProfile(adapter.getItem(pos));
        }
        super.onListItemClick(l, v, position, id);
    }

    private void switchProfile(ProfileWithEntries entry) {
        if (entry == null) {
            return;
        }
        // Schedules only matter when scheduling and the service are both on; otherwise the saved
        // switch time is reset to 0 and the switch is immediate.
        if (Config.isSchedulesEnabled() && Config.isServiceEnabled()) {
            Schedule cur = BlacklistDao.getInstance().scheduleCache.getCurrentSchedule(System.currentTimeMillis());
            long lastProfileChange = Config.getActiveProfileSwitchTime();
            boolean ended = ScheduleCache.isInactiveNow(cur, lastProfileChange, System.currentTimeMillis());

            // Current schedule still active: ask before switching
            if (cur != null && !ended) {
                // The dialog stays open here; ScheduleDialogListener applies the chosen button and
                // finishes it.
                MacroDialog.createAlertDialogById(R.string.msg_schedule_running,
                        new ScheduleDialogListener(this, entry), new int[]{R.string.btn_disable_all_scheduling,
                        R.string.btn_dont_switch, R.string.btn_disable_current_scheduling})
                        .show();
            } else {
                // A schedule that has ended gets its stored switch time cleared before the new
                // profile is saved.
                if (cur != null) {
                    Config.setActiveProfileSwitchTime(0);
                }
                Config.setActiveProfileId(entry.profile._id);
                finish();
            }
        } else {
            Config.setActiveProfileSwitchTime(0);
            Config.setActiveProfileId(entry.profile._id);
            finish();
        }
    }
}
