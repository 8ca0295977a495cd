/*
 * Rebuilds the main log list off the UI thread. It saves the scroll spot, then loads the rows
 * matching the fragment's default filter ordered by group and date. It groups them through a
 * LazyGroupingCursorCollection, sorts the result newest first and marks entries whose group still
 * has unread rows. It builds the adapter, and ScrollRestoreTask then attaches it and restores the
 * scroll on the UI thread.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.database.Cursor;
import android.view.View;

import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.utils.LazyGroupingCursorCollection;

import java.util.ArrayList;
import java.util.Collections;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.sorm.CursorList;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.QueryParams;

class LogRefreshTask implements Runnable {

    final LogFragment owner;

    LogRefreshTask(LogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int position = 0;
        int offset = 0;

        try {
            // The first visible row and its top pixel are saved before reloading. For row 12
            // scrolled 30 px up, offset is -30, restored later by setSelectionFromTop(12, -30).
            position = owner.getListView().getFirstVisiblePosition();
            View v = owner.getListView().getChildAt(0);
            offset = (v == null) ? 0 : v.getTop();
        } catch (Exception ex) {
            // If the list view is not ready, the list reopens at the top; offset stays 0 because
            // it is assigned last.
            position = 0;
        }

        try {
            final QueryParams filter = owner.buildDefaultFilter();

            // Grouped by groupKey, this cursor has one row per distinct group, so its count tells
            // the collection how many groups to expect.
            Cursor cT = DatabaseManager.getReadSession().query(
                    ObjectQueries.getTableName(RawLogItem.class),
                    null,
                    filter.where,
                    filter.args,
                    "groupKey",
                    null,
                    null);

            // The full row cursor is sorted by groupKey, then newest date first, so the rows of
            // each group are contiguous.
            Cursor c = DatabaseManager.getReadSession()
                    .query(ObjectQueries.getTableName(RawLogItem.class),
                            null,
                            filter.where,
                            filter.args,
                            null,
                            null,
                            "groupKey,date desc");

            if (cT != null && c != null) {
                owner.cursor = new CursorList<RawLogItem>(RawLogItem.class, c);

                //noinspection unchecked
                owner.loader = new LazyGroupingCursorCollection<RawLogItem>(
                        owner.cursor,
                        new GroupKeyFunction(this),
                        cT.getCount(),
                        new DateAscComparator(this));

                // Only the group count was needed, so this cursor is closed at once; the row
                // cursor stays open as owner.cursor.
                cT.close();

                final ArrayList<RawLogItem> items = new ArrayList<RawLogItem>(owner.loader);

                // The grouped entries are shown newest first.
                Collections.sort(items, new DateDescComparator(this));

                for (final RawLogItem rli : items) {
                    // Grouped by groupKey, this query returns at most one row, and only when the
                    // group has a row with isReaded equal to 0.
                    Cursor c1 = DatabaseManager.getReadSession()
                            .query(ObjectQueries.getTableName(RawLogItem.class),
                                    null,
                                    "groupKey = ? AND isReaded = ?",
                                    new String[] { rli.groupKey, "0" },
                                    "groupKey",
                                    null,
                                    null);

                    try {
                        if (c1 != null && c1.getCount() > 0) {
                            rli.isUnreadExists = true;
                        }
                        if (c1 != null) c1.close();
                    } catch (Exception ex) { }
                }

                // The adapter is built here but attached only by ScrollRestoreTask on the UI
                // thread.
                owner.adapter = new ExArrayAdapter<RawLogItem>(owner.getActivity(), items, 1, owner.renderer);
                AppContext.runOnUiThread(new ScrollRestoreTask(this, position, offset));

            } // cursor def valid
        } catch (Exception ex) {
            // Any failure before the post leaves the list view with whatever adapter it already
            // had and only logs a debug line.
            Logger.debug("LazyCursorCollection.LogFragment: The roof is on the fire.");
        }
    }
}
