/*
 * Queries the stored log rows of one group, newest first, and stores the cursor as the fragment's
 * list. It builds the adapter, then attaches it on the UI thread through SetGroupAdapter.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.database.Cursor;

import fennevio.apps.blacklist.db.raw.RawLogItem;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.sorm.CursorList;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.QueryBuilder;
import tiny.lib.sorm.QueryParams;

class LoadGroupTask implements Runnable {

    final LogGroupFragment fragment;
    final int type;
    final String key;

    LoadGroupTask(LogGroupFragment fragment, int type, String key) {
        this.fragment = fragment;
        this.type = type;
        this.key = key;
    }

    @Override
    public void run() {
        final QueryBuilder qb = new QueryBuilder();
        // A type of -1 means any type, so only groupKey is matched. Any other value, such as type
        // 2, matches rows with that key and type 2 only.
        if (type == -1) {
            qb.whereEquals("groupKey", key);
        } else {
            qb.whereEquals("groupKey", key)
                    .and()
                    .whereEquals("type", Integer.valueOf(type));
        }
        final QueryParams filter = qb.build();

        try {
            Cursor c = DatabaseManager.getReadSession()
                    .queryOrdered(ObjectQueries.getTableName(RawLogItem.class), null, filter.where, filter.args, "date desc");

            // The cursor is stored even when the fragment is detached. The adapter needs the
            // activity as context, so without one nothing is posted and the view keeps its old
            // adapter.
            fragment.cursor = new CursorList<RawLogItem>(RawLogItem.class, c);
            if (fragment.getActivity() != null) {
                fragment.adapter = new ExArrayAdapter<RawLogItem>(fragment.getActivity(), fragment.cursor, 1, fragment.renderer);
                AppContext.runOnUiThread(new SetGroupAdapter(this));
            }
        } catch (Exception ex) {
            // A failure in the query or in wrapping the cursor is only logged at debug level, and
            // no adapter is set.
            Logger.debugTagged("LogGroupFragment", "run()", ex, new Object[0]);
        }
    }
}
