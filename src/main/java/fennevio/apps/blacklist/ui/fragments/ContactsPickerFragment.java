/*
 * Shows a selectable list of numbers or caller categories and encodes the user's picks into a
 * result bundle. The "picker_type" argument picks one of four sources: a searchable phone-number
 * cursor, merged contact-group summaries, a sorted call and SMS log, or a fixed list of caller
 * types. getCurrentAdapter maps that same type back to its adapter for every later action. Each
 * loader builds its adapter and then posts a refresh runnable to the UI thread. Typing filters the
 * current adapter, clicks toggle selection and update the host activity's Add button, and
 * buildResultBundle returns parallel type and entry arrays.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.ui.ContactsPickerActivity;
import fennevio.apps.blacklist.ui.renderers.BlacklistEntryRenderer;
import fennevio.apps.blacklist.ui.renderers.MixedLogRenderer;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.GroupEntry;
import fennevio.apps.blacklist.utils.PhoneUtils;
import fennevio.apps.blacklist.utils.ProfileComparators;
import fennevio.apps.blacklist.utils.TimedEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tiny.lib.log.Logger;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ExCursorAdapter;
import tiny.lib.misc.app.ExListFragment;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.utils.TaskExecutor;

@FragmentLayout(layout = "R.layout.log_fragment")
public class ContactsPickerFragment extends ExListFragment implements TextWatcher {
    /**
     * One adapter per picker type (1 cursor, 2 summaries, 3 sorted log, 4 types), and each stays
     * null until its loader runs.
     */
    ExCursorAdapter<CallerInfo> cursorAdapter;
    ExArrayAdapter<CallerInfo> summaryAdapter;
    ExArrayAdapter<TimedEntry> sortedAdapter;
    ExArrayAdapter<CallerInfo> typeAdapter;
    @ViewInject(id = "R.id.ed_search_text")
    private EditText searchText;
    /**
     * Set from the "picker_type" argument; any value other than 1 to 4 leaves getCurrentAdapter
     * returning null.
     */
    private int pickerType;
    /**
     * Holds the negation of the "multi_choice" argument. True gives choice mode 1 and makes a
     * click replace the selection; false gives mode 5 and lets clicks build up a selection.
     */
    private boolean multiChoice;
    /**
     * Kept open while the list uses it and closed in onDestroyView.
     */
    private Cursor searchCursor;
    private MixedLogRenderer sortedRenderer;
    ContactsPickerActivity activity;
    /**
     * Read by toggleSelectAll to choose between selecting every item and clearing the selection;
     * this class never changes it.
     */
    boolean selectAll;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns only when both the activity and the view are missing, because applyArguments
        // needs the injected search field.
        if (getActivity() == null && getView() == null) return;
        activity = (ContactsPickerActivity) getActivity();
        applyArguments(getArguments());
        // Registered after the arguments are applied, so any text change filters an adapter that
        // already exists.
        searchText.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filtering is skipped when the picker type has no adapter; otherwise it runs with a
        // listener that is told when it finishes.
        if (searchText.getText() != null && getCurrentAdapter() != null) {
            getCurrentAdapter().getFilter().filter(searchText.getText().toString(),
                    new FilterCompleteListener(this));
        }

        // Notified right away as well, without waiting for the filter to complete.
        if (getCurrentAdapter() != null)
                getCurrentAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Only picker type 1 opens this cursor, and it is closed before the view is torn down.
        if (searchCursor != null)
                searchCursor.close();

        super.onDestroyView();
    }

    public CharSequence getSearchText() {
        // Gives null while the field is hidden, which in this class is every picker type except 1.
        return searchText.getVisibility() == View.VISIBLE ? searchText.getText() : null;
    }

    public void setSearchText(String what) {
        searchText.setText(what);

        // Needs an adapter for the current picker type to exist already.
        getCurrentAdapter().getFilter().filter(what, new SearchTextFilterListener(this));
    }

    private void applyArguments(Bundle arguments) {
        if (arguments != null) {
            // A missing "multi_choice" defaults to true, so multiChoice becomes false; passing
            // false makes it true.
            multiChoice = !arguments.getBoolean("multi_choice", true);
            pickerType = arguments.getInt("picker_type", -1);

            // Type 1 is the only one that shows the search field; -1 and any unlisted value load
            // nothing.
            switch (pickerType) {
                case 1:
                    searchText.setVisibility(View.VISIBLE);
                    loadSearchCursor();
                    break;
                case 2:
                    loadCallSummaries();
                    break;
                case 3:
                    loadSortedContacts();
                    break;
                case 4:
                    loadTypeList();
                    break;
                case -1:
                    break;
            }
        }
    }

    private void loadTypeList() {
        // Built once, so later calls only repost the refresh.
        if (typeAdapter == null) {
            final List<CallerInfo> list = new ArrayList<CallerInfo>();

            // Each placeholder has empty strings and zero and differs only in its entry type, so
            // buildResultBundle reports the type with an empty number.
            list.add(new CallerInfo("", "", "", 0, EntryType.Everyone));
            list.add(new CallerInfo("", "", "", 0, EntryType.InPeoples));
            list.add(new CallerInfo("", "", "", 0, EntryType.NotInPeoples));
            list.add(new CallerInfo("", "", "", 0, EntryType.Restricted));
            list.add(new CallerInfo("", "", "", 0, EntryType.Unknown));
            list.add(new CallerInfo("", "", "", 0, EntryType.NumberLike));
            list.add(new CallerInfo("", "", "", 0, EntryType.InCallLogIncoming));
            list.add(new CallerInfo("", "", "", 0, EntryType.InCallLogOutgoing));
            list.add(new CallerInfo("", "", "", 0, EntryType.InCallLogMissed));

            typeAdapter = new ExArrayAdapter<CallerInfo>(activity, list, getChoiceMode(),
                    new BlacklistEntryRenderer());
        }

        activity.runOnUiThread(new ContactsRefreshHRunnable(this));
    }

    private void loadSortedContacts() {
        if (sortedAdapter == null) {
            sortedRenderer = new MixedLogRenderer();
            final ArrayList<TimedEntry> list = new ArrayList<TimedEntry>();

            // Call log entries go in before SMS entries. Collections.sort is stable, so entries
            // that profileComparator ranks equal keep call entries ahead of SMS ones.
            PhoneLogHelper.fillCallLog(list);
            PhoneLogHelper.fillSmsLogAll(list);

            Collections.sort(list, ProfileComparators.profileComparator);

            sortedAdapter = new ExArrayAdapter<TimedEntry>(activity, list, getChoiceMode(), sortedRenderer);
        }

        activity.runOnUiThread(new ContactsRefreshFRunnable(this));
    }

    private void loadCallSummaries() {
        if (summaryAdapter == null) {
            final List<CallerInfo> list = new ArrayList<CallerInfo>();
            final HashMap<String, GroupEntry> hash = new HashMap<String, GroupEntry>();
            final Cursor groupCursor = PhoneUtils.getGroupSummaryCursor();

            if (groupCursor != null && groupCursor.moveToFirst()) {
                do {
                    try {
                        // Groups are keyed by system_id, with title used when system_id is null.
                        String groupId = groupCursor.getString(groupCursor.getColumnIndexOrThrow("system_id"));

                        if (groupId == null) {
                            groupId = groupCursor.getString(groupCursor.getColumnIndexOrThrow("title"));
                        }
                        int count = groupCursor.getInt(groupCursor.getColumnIndexOrThrow("summ_count"));

                        // Groups sharing the same id are merged into one entry
                        if (hash.containsKey(groupId)) {
                            final GroupEntry entry = hash.get(groupId);
                            // Counts add up: two rows with the same key and counts 3 and 4 leave
                            // one entry whose index is 7.
                            entry.index = count + entry.index;
                        } else {
                            hash.put(groupId, new GroupEntry(groupId, count));
                        }

                    } catch (Exception e) {
                        // A row that fails is logged and skipped, and the loop moves on to the
                        // next row.
                        Logger.error("Error getting contact", e);
                    }
                } while (groupCursor.moveToNext());
            }

            // A null cursor, or one with no rows, gives an empty list.
            if (groupCursor != null)
                    groupCursor.close();

            // GroupEntry values go into the CallerInfo list, and buildResultBundle tells them
            // apart with instanceof.
            list.addAll(hash.values());

            Collections.sort(list, new ContactNameComparator(this));

            summaryAdapter = new ExArrayAdapter<CallerInfo>(activity, list, getChoiceMode(),
                    new BlacklistEntryRenderer());
        }

        activity.runOnUiThread(new ContactsRefreshERunnable(this));
    }

    private int getChoiceMode() {
        // Every adapter is built with this value, so multiChoice must be set before any loader
        // runs, as applyArguments does.
        return multiChoice ? 1 : 5;
    }

    private void loadSearchCursor() {
        // Each call makes a new cursor and adapter, and the cursor is stored so onDestroyView can
        // close it.
        searchCursor = PhoneUtils.getPhoneNumbersCursor();

        cursorAdapter = new ExCursorAdapter<CallerInfo>(activity, searchCursor, getChoiceMode(),
                new BlacklistEntryRenderer());

        activity.runOnUiThread(new ContactsRefreshBRunnable(this));
    }

    void showAdapter(BaseAdapter adapter) {
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        togglePick(position);
    }

    final ItemAdapter getCurrentAdapter() {
        ItemAdapter adapter = null;

        // Mirrors the switch in applyArguments. Returns null for any other type, or before the
        // matching loader has run.
        switch (pickerType) {
            case 1:
                adapter = cursorAdapter;
                break;
            case 2:
                adapter = summaryAdapter;
                break;
            case 3:
                adapter = sortedAdapter;
                break;
            case 4:
                adapter = typeAdapter;
                break;
        }

        return adapter;
    }

    public Bundle buildResultBundle() {
        if (getCurrentAdapter() == null)
                return null;

        Bundle resultBundle = new Bundle();

        // Both arrays are sized by the selected count and filled in step, so index i in each
        // describes the same item. getSelectedItems must yield exactly that many items.
        final int[] resultTypes = new int[getCurrentAdapter().getSelectedCount()];
        final String[] resultEntries = new String[getCurrentAdapter().getSelectedCount()];
        int i = 0;

        for (Object obj : getCurrentAdapter().getSelectedItems()) {
            // A group summary is sent as type 1 with the group's display name in place of a
            // number.
            if (obj instanceof GroupEntry) {
                resultTypes[i] = 1;
                resultEntries[i] = ((CallerInfo) obj).displayName;
            } else {
                // Caller types map to fixed codes. For example, a selected Restricted row from the
                // type list gives 5 with an empty number. Any type not listed gives 0.
                switch (((CallerInfo) obj).numberType) {
                    case InPeoples:
                        resultTypes[i] = 2;
                        break;
                    case NotInPeoples:
                        resultTypes[i] = 3;
                        break;
                    case Unknown:
                        resultTypes[i] = 4;
                        break;
                    case Everyone:
                        resultTypes[i] = 6;
                        break;
                    case Restricted:
                        resultTypes[i] = 5;
                        break;
                    case NumberLike:
                        resultTypes[i] = 10;
                        break;
                    case InCallLogIncoming:
                        resultTypes[i] = 11;
                        break;
                    case InCallLogOutgoing:
                        resultTypes[i] = 12;
                        break;
                    case InCallLogMissed:
                        resultTypes[i] = 13;
                        break;
                    default:
                        resultTypes[i] = 0;
                        break;
                }
                resultEntries[i] = ((CallerInfo) obj).number;
            }

            i++;
        }

        // The two arrays are stored under matching keys, picked_types and picked_entries.
        resultBundle.putIntArray("picked_types", resultTypes);
        resultBundle.putStringArray("picked_entries", resultEntries);

        return resultBundle;
    }

    private void togglePick(int position) {
        // Clicks are ignored while no adapter is loaded.
        if (getCurrentAdapter() == null) return;

        // With multiChoice true the selection is cleared first, so at most one item stays picked,
        // and a result update is scheduled. Otherwise each click toggles its item on its own.
        if (multiChoice) {
            getCurrentAdapter().clearSelection();
            getCurrentAdapter().toggleSelection(position);
            updateAddButton();
            scheduleStatusUpdate();
        } else {
            getCurrentAdapter().toggleSelection(position);
            updateAddButton();
        }
    }

    public void scheduleStatusUpdate() {
        // Work is handed to TaskExecutor only when at least one item is selected.
        if (getCurrentAdapter() != null && getCurrentAdapter().getSelectedCount() > 0)
            TaskExecutor.submit(new ResultIntentRunnable(this));
    }

    public void clearSelection() {
        if (getCurrentAdapter() != null)
            getCurrentAdapter().clearSelection();
    }

    public void updateAddButton() {
        if (getCurrentAdapter() != null) {
            // The label is the add text, a newline and the count in parentheses; three picks show
            // the add text over "(3)". With nothing selected it is the plain add text.
            activity.setAddButtonText(getCurrentAdapter().getSelectedCount() > 0 ?
                    getString(R.string.add) + "\n" + "(" + getCurrentAdapter().getSelectedCount() + ")"
                    : getString(R.string.add));

            // After every label update, a check of the all-selected state is handed to
            // TaskExecutor.
            TaskExecutor.submit(new CheckAllSelectedRunnable(this));
        }
    }

    public void toggleSelectAll() {
        // Needs a loaded adapter. The branch depends on selectAll, which this method leaves
        // unchanged.
        if (!selectAll)
            getCurrentAdapter().selectAll();
        else
            getCurrentAdapter().clearSelection();

        updateAddButton();
    }
}
