/*
 * List fragment showing the device's own call and SMS log entries, merged and sorted, with a
 * long-press menu for each entry. On view creation it registers with its LogActivity and submits
 * ReloadSystemLogTask. Each loadLogs call builds a fresh adapter, and SetSystemAdapter attaches it
 * on the UI thread. refresh reloads only after a first load has built an adapter. Menu picks
 * arrive in onMenuItemAction, and clearing runs through the executor behind a progress dialog.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.LogActivity;
import fennevio.apps.blacklist.ui.NumberTestActivity;
import fennevio.apps.blacklist.ui.QuickAddActivity;
import fennevio.apps.blacklist.ui.Refreshable;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.renderers.MixedLogRenderer;
import fennevio.apps.blacklist.utils.NamedProfile;
import fennevio.apps.blacklist.utils.PhoneUtils;
import fennevio.apps.blacklist.utils.ProfileComparators;
import fennevio.apps.blacklist.utils.TimedEntry;

import java.util.ArrayList;
import java.util.Collections;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ExListFragment;
import tiny.lib.misc.app.MenuItemActionListener;
import tiny.lib.misc.ui.MenuBuilder;
import tiny.lib.misc.utils.TaskExecutor;

@FragmentLayout(layout = "R.layout.log_fragment")
public class SystemLogFragment extends ExListFragment implements Refreshable, MenuItemActionListener<TimedEntry> {

    /**
     * Replaced on every load; the context menu reads it to find the entry under a long press.
     */
    ExArrayAdapter<TimedEntry> adapter;
    /**
     * Created on the first load and reused by later loads.
     */
    private MixedLogRenderer renderer;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LogActivity) getActivity()).addFragmentListener(this);
        getListView().setOnCreateContextMenuListener(this);

        TaskExecutor.submit(new ReloadSystemLogTask(this));
    }

    void loadLogs(int flags) {
        try {
            // Skipped once the fragment has no activity or view, since the adapter needs the
            // activity as context.
            if (getActivity() == null || getView() == null) {
                return;
            }

            if (renderer == null) {
                renderer = new fennevio.apps.blacklist.ui.renderers.MixedLogRenderer();
            }

            final ArrayList<TimedEntry> items = new ArrayList<TimedEntry>();

            // Bit 2 adds call log entries and bit 1 adds SMS entries: flags 3 loads both, 2 only
            // calls, and 0 gives an empty list.
            if ((flags & 2) != 0) {
                fennevio.apps.blacklist.utils.PhoneLogHelper.fillCallLog(items);
            }

            if ((flags & 1) != 0) {
                fennevio.apps.blacklist.utils.PhoneLogHelper.fillSmsLogAll(items);
            }

            // Both sources share one list, ordered together by
            // ProfileComparators.profileComparator.
            Collections.sort(items, ProfileComparators.profileComparator);

            adapter = new ExArrayAdapter<TimedEntry>(getActivity(), items, 1, renderer);

            // Only the adapter swap is posted to the UI thread; the reading above stays on the
            // caller's thread.
            AppContext.runOnUiThread(new SetSystemAdapter(this));

        } catch (Exception ex) {
            Logger.error("SystemLog.initLog()", ex);
        }
    }

    @Override
    public void refresh() {
        // A null adapter means no load has built one yet, so the refresh is ignored; otherwise
        // loadLogs runs on the calling thread.
        if (adapter != null) {
            loadLogs(Config.getLogFilterFlags());
        }
    }

    @Override
    public void onDestroyView() {
        ((LogActivity) getActivity()).removeFragmentListener(this);
        super.onDestroyView();
        // Null when loadLogs never got past its attach check.
        if (renderer != null) {
            renderer.shutdown();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        super.onCreateContextMenu(menu, view, menuInfo);

        getListView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        AdapterContextMenuInfo mi = (AdapterContextMenuInfo) menuInfo;
        // mi.position indexes the current adapter, so the entry matches the pressed row.
        TimedEntry te = adapter.getItem(mi.position);

        MenuBuilder md = new MenuBuilder(getActivity(), true);
        getActivity().getMenuInflater().inflate(R.menu.menu_system_logs, md);

        // Call and SMS actions are offered only for values PhoneUtils accepts as phone numbers.
        if (!PhoneUtils.isPhoneNumber(te.number)) {
            md.removeItem(R.id.menu_log_call);
            md.removeItem(R.id.menu_log_sms);
        }

        // Copy is offered only for entries that are NamedProfile instances.
        if (!(te instanceof NamedProfile)) {
            md.removeItem(R.id.menu_log_copy);
        }

        // The entry travels as the dialog's data and comes back in onMenuItemAction.
        MacroDialog.createMenuDialogFromMenu(md, this, te).show();

    }

    @Override
    public void onMenuItemAction(DialogInterface dialogInterface, MenuItem item, TimedEntry data) {
        // A missing entry makes every action a no-op.
        if (data == null) {
            return;
        }

        // Item ids not listed fall through the switch and do nothing.
        switch (item.getItemId()) {

            case R.id.menu_test_number:
                startActivity(NumberTestActivity.createIntent(data.number));
                break;

            case R.id.menu_clear_from_logs:
                clearLog(data);
                break;

            case R.id.menu_log_call:
                PhoneUtils.dialNumber(data.number);
                break;

            case R.id.menu_log_sms:
                PhoneUtils.openSmsComposer(data.number);
                break;

            case R.id.menu_log_copy:
                PhoneUtils.copyToClipboard(data.number);
                break;

            case R.id.menu_add:
                startActivity(QuickAddActivity.createNumberIntent(getActivity(), data.number));
                break;
        }

    }

    private void clearLog(TimedEntry data) {
        if (data != null) {
            // The dialog is shown first and then handed to PushLogsRunnable together with the
            // entry.
            ProgressDialog pd = MacroDialog.createProgressDialogById(0, R.string.msg_clearing_logs, true, false);
            pd.show();
            TaskExecutor.submit(new PushLogsRunnable(this, data, pd));
        }
    }

}
