/*
 * Shows and edits the entries of one entry list, chosen by the list_id and profile_id extras.
 * Entries are loaded by LoadEntriesTask on TaskExecutor. New entries come from QuickAddActivity,
 * from ContactsPickerActivity (whose picked_entries and picked_types arrays applyPickedEntry turns
 * into saved Entry rows), or from a file handed to ImportDataTask. A per-row context menu offers
 * test, clear-from-logs, rename, delete, call and SMS. Every edit sets the changed flag, and
 * onPause turns it into one config_changed intent to PhoneManager's service, so the service is
 * told once per pause rather than once per edit.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.ui.base.ItemClickListener;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedListActivity;
import fennevio.apps.blacklist.ui.renderers.NumberEntryRenderer;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.ui.widget.ExActionBar;
import tiny.lib.ui.widget.TooltipPosition;
import tiny.lib.ui.widget.TooltipView;

@FragmentLayout(layout = "R.layout.generic_list_activity")
public class EntriesListActivity extends ProtectedListActivity
        implements ItemClickListener<Entry> {
    //region Creation
    public static Intent createIntent(Context context, int listId, int profileId) {
        // Both ids are read back in onCreate with a default of -1 when missing.
        Intent intent = new Intent(context, AppContext.resolveClass(EntriesListActivity.class));
        intent.putExtra("list_id", listId);
        intent.putExtra("profile_id", profileId);

        return intent;
    }
    //endregion

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The renderer gets this activity as its entry listener, so clicks on a row's
        // btn_advanced1 reach onItemClick.
        renderer = new NumberEntryRenderer();
        renderer.setEntryListener(this);

        getToolbar().setMenu(R.menu.menu_entries);
        getToolbar().setTitle(R.string.edit_list);

        // The add tooltip is anchored to the toolbar's btn_add action view and appears only while
        // Config reports the lists tutorial as enabled.
        if (Config.isShowListsTutorial())
            tooltipView.addTooltip(R.string.tooltip_entries_activity_add, ((ExActionBar) getToolbar()).getActionView(R.id.btn_add), TooltipPosition.UpRight);

        // Registers this activity as the context-menu creator for list rows, which routes long
        // presses to onCreateContextMenu.
        getListView().setOnCreateContextMenuListener(this);

        if (getIntent() != null) {
            listId = getIntent().getIntExtra("list_id", -1);
            profileId = getIntent().getIntExtra("profile_id", -1);
        }

        // When listId is -1 (no intent or no list_id extra), nothing is loaded. entriesAdapter
        // then stays null, which onResume checks for.
        if (listId != -1)
            loadEntries();
    }

    @Override
    protected void onStop() {
        // Shuts the renderer down before the base onStop runs.
        renderer.shutdown();
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The flag is cleared before the service is started. Edits made since the last pause
        // therefore produce exactly one config_changed intent.
        if (changed) {
            changed = false;
            // Update the running blacklist service...
            startService(PhoneManager.createIntent("config_changed"));
        }

        super.onPause();
    }

    //region Add Entries code
    private static final int REQUEST_ADD_ENTRY = 65297;
    /**
     * The results for REQUEST_ADD_ENTRY and for the rename request (65299, passed as a literal in
     * renameEntry) are not handled below; they only reach super.
     */
    private static final int REQUEST_PICK_ENTRY = 65298;
    private static final int REQUEST_FILE_PICKER = 65300;

    /**
     * Both ids are -1 when no intent extra was given. listId selects the list that
     * applyPickedEntry writes into.
     */
    int listId;
    int profileId;
    EntryList entryStore;
    ExArrayAdapter<Entry> entriesAdapter;
    NumberEntryRenderer renderer;
    /**
     * Set by every add, delete and rename path, and consumed and reset in onPause.
     */
    private boolean changed;

    @ViewInject(id = "R.id.tooltip_popup_view")
    TooltipView tooltipView;

    //region Entries pick/add related code...
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns two parallel arrays: entry text and a data type code per entry.
        // applyPickedEntry maps each code to an EntryType.
        if (requestCode == REQUEST_PICK_ENTRY && resultCode == RESULT_OK) {
            // Adds the picked entries (name & type)

            String[] entries = data.getStringArrayExtra("picked_entries");
            int[] types = data.getIntArrayExtra("picked_types");

            addPickedEntries(entries, types);
        }

        if (requestCode == REQUEST_FILE_PICKER && resultCode == RESULT_OK) {
            if (data != null) {
                // Only the path part of the returned URI is used, and an empty path is ignored.
                String filePath = data.getData().getPath();
                if (!StringUtils.isEmpty(filePath)) {
                    importFromFile(filePath);
                }
            }
        }

        // Every result, handled or not, is passed on to super as well.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addPickedEntries(String[] entries, int[] types) {
        // Both arrays must be non-null and non-empty. The loop runs over entries.length and
        // indexes types[i], so types must be at least as long as entries.
        if (types != null && entries != null && entries.length > 0 && types.length > 0) {
            for (int i = 0; i < entries.length; i++)
                applyPickedEntry(entries[i], types[i]);
        }

        // A single adapter refresh is posted after all entries are saved, not one per entry.
        // changed is set even when the arrays were empty.
        AppContext.post(new NotifyAdapterTask(this));
        changed = true;
    }

    /**
     * Takes a new Entry from the cached list for listId and fills it from the picker's data type
     * code, then saves it. Special codes (2–6, 10–13) use the same localized label as both number
     * and name. Code 1 (Group) uses the picked text for both.
     */
    final void applyPickedEntry(String entry, int dataType) {
        EntryList list = BlacklistDao.getInstance().entryListCache.getList(null, listId);
        Entry e = list.get();

        switch (dataType) {
            case 1:
                e.raw.type = EntryType.Group;
                e.raw.name = entry;
                e.raw.number = entry;
                break;

            case 2:
                e.raw.type = EntryType.InPeoples;
                e.raw.number = getString(R.string.in_peoples);
                e.raw.name = getString(R.string.in_peoples);
                break;

            case 3:
                e.raw.type = EntryType.NotInPeoples;
                e.raw.number = getString(R.string.not_in_peoples);
                e.raw.name = getString(R.string.not_in_peoples);
                break;

            case 4:
                e.raw.type = EntryType.Unknown;
                e.raw.number = getString(R.string.unknown_numbers);
                e.raw.name = getString(R.string.unknown_numbers);
                break;

            case 5:
                e.raw.type = EntryType.Restricted;
                e.raw.number = getString(R.string.restricted_numbers);
                e.raw.name = getString(R.string.restricted_numbers);
                break;

            case 6:
                e.raw.type = EntryType.Everyone;
                e.raw.number = getString(R.string.everyone);
                e.raw.name = getString(R.string.everyone);
                break;

            case 10:
                e.raw.type = EntryType.NumberLike;
                e.raw.number = getString(R.string.numberlike_number);
                e.raw.name = getString(R.string.numberlike_number);
                break;

            case 11:
                e.raw.type = EntryType.InCallLogIncoming;
                e.raw.number = getString(R.string.in_call_log_incoming);
                e.raw.name = getString(R.string.in_call_log_incoming);
                break;

            case 12:
                e.raw.type = EntryType.InCallLogOutgoing;
                e.raw.number = getString(R.string.in_call_log_outgoing);
                e.raw.name = getString(R.string.in_call_log_outgoing);
                break;

            case 13:
                e.raw.type = EntryType.InCallLogMissed;
                e.raw.number = getString(R.string.in_call_log_missed);
                e.raw.name = getString(R.string.in_call_log_missed);
                break;

            default:
                // Any other code is treated as a literal number. For example, "555*" or "12?4"
                // contains a wildcard character and becomes Wildcard with the text kept as is.
                // Otherwise it becomes Number with isGenName set.
                e.raw.number = entry;
                if (entry.contains("*") || entry.contains("?")) {
                    e.raw.type = EntryType.Wildcard;
                } else {
                    e.raw.type = EntryType.Number;
                    e.raw.isGenName = true;

                    // The caller lookup uses the text as picked, before any stripping below.
                    CallerInfo ci = PhoneUtils.lookupCallerInfo(entry);

                    // When Config.isClearNumbers is set, the stored number is passed through
                    // PhoneUtils.stripToDialDigits.
                    if (Config.isClearNumbers())
                        e.raw.number = PhoneUtils.stripToDialDigits(e.raw.number);

                    // Without caller info, the name is left as list.get() provided it. The
                    // Wildcard branch never sets a name either.
                    if (ci != null) {
                        e.raw.name = ci.displayName;
                    }
                }
                break;
        }

        // Each entry is persisted immediately on its own, rather than in one batch at the end.
        e.raw.save();
        changed = true;
    }

    @Override
    public void onActionClick(MenuItem sender) {
        switch (sender.getItemId()) {
            case R.id.btn_add_number:
                startActivityForResult(QuickAddActivity.createProfileListIntent(this, profileId, listId), REQUEST_ADD_ENTRY);
                break;

            case R.id.btn_add_numbers:
                // Passing true sets multi_choice, which the picker stores negated. So the picker
                // shows its button bar and gives its fragments multi_choice true.
                startActivityForResult(ContactsPickerActivity.createIntent(this, true), REQUEST_PICK_ENTRY);
                break;

            case R.id.btn_import_from_file:
                openFilePicker();
                break;

            default:
                super.onActionClick(sender);
                break;
        }
    }

    private void importFromFile(String filePath) {
        // The import runs as ImportDataTask behind a progress dialog opened by
        // AppDialogs.showProgress.
        AppDialogs.showProgress(0, R.string.msg_importing_data, true, new ImportDataTask(this, filePath));
    }

    private void openFilePicker() {
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.setType("file/*");  // intent type to filter application based on your requirement
        startActivityForResult(Intent.createChooser(fileIntent, "Select a file"), REQUEST_FILE_PICKER);
    }
    //endregion

    //region Entries Context Menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_entry, menu);

        // The menu is trimmed per entry. Clear-from-logs and test need an entry of type Number;
        // call and SMS need a value that PhoneUtils.isPhoneNumber accepts.
        if (menuInfo != null && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo imenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Entry e = entriesAdapter.getItem(imenuInfo.position);

            if (!EntryType.Number.equals(e.raw.type))
                menu.findItem(R.id.menu_clear_from_logs).setEnabled(false);

            if (!PhoneUtils.isPhoneNumber(e.raw.number)) {
                menu.findItem(R.id.menu_log_call).setEnabled(false);
                menu.findItem(R.id.menu_log_sms).setEnabled(false);
            }

            if (e.raw.type != EntryType.Number)
                menu.findItem(R.id.menu_test_number).setEnabled(false);
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Items without adapter position info go straight to super.
        if (item == null || item.getMenuInfo() == null || !(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo))
            return super.onContextItemSelected(item);

        AdapterView.AdapterContextMenuInfo imenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.menu_test_number:
                startActivity(NumberTestActivity.createIntent(entriesAdapter.getItem(imenuInfo.position).raw.number));
                break;

            case R.id.menu_clear_from_logs:
                clearLogs(entriesAdapter.getItem(imenuInfo.position));
                break;
            case R.id.menu_rename:
                renameEntry(entriesAdapter.getItem(imenuInfo.position));
                break;
            case R.id.menu_delete:
                deleteEntry(entriesAdapter.getItem(imenuInfo.position));
                break;
            case R.id.menu_log_call:
                PhoneUtils.dialNumber(entriesAdapter.getItem(imenuInfo.position).raw.number);
                break;
            case R.id.menu_log_sms:
                PhoneUtils.openSmsComposer(entriesAdapter.getItem(imenuInfo.position).raw.number);
                break;
        }
        // Handled items still fall through to super, and its result is returned.
        return super.onContextItemSelected(item);
    }

    private void clearLogs(Entry entry) {
        if (entry != null) {
            // The dialog is shown before the task is submitted, and it is handed to PushLogsTask.
            final ProgressDialog pd = MacroDialog.createProgressDialogById(0, R.string.msg_clearing_logs, true, false);
            pd.show();
            TaskExecutor.submit(new PushLogsTask(this, entry, pd));
        }
    }

    private void deleteEntry(Entry entry) {
        // Removes the entry from entryStore and redraws the list.
        entryStore.remove(entry);
        entriesAdapter.notifyDataSetChanged();
        changed = true;
    }

    private void renameEntry(Entry entry) {
        // changed is set as soon as QuickAddActivity is launched, whatever the user then does
        // there.
        startActivityForResult(QuickAddActivity.createEntryIntent(this, entry.raw._id), 65299);
        changed = true;
    }
    //endregion
    //endregion

    @Override
    protected void onResume() {
        super.onResume();

        // entriesAdapter is null until entries are loaded. When present, the renderer used by the
        // adapter is expired and the rows are redrawn, for example after returning from
        // QuickAddActivity.
        if (entriesAdapter != null) {
            NumberEntryRenderer renderer = (NumberEntryRenderer) entriesAdapter.getFactory();
            renderer.expireAll();

            entriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Tapping a row opens it for renaming, the same as btn_advanced1.
        renameEntry(entriesAdapter.getItem(position));
    }

    private void loadEntries() {
        TaskExecutor.submit(new LoadEntriesTask(this));
    }

    @Override
    public void onItemClick(View v, Entry entity) {
        // Only btn_advanced1 is handled; clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.btn_advanced1:
                renameEntry(entity);
                break;
        }
    }
}
