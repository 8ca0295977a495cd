/*
 * Loads the entry list for the activity's list id and wraps its entries in a new adapter. It then
 * posts UpdateListTask to the UI thread to show them. When no list is found, nothing is shown.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.Entry;
import tiny.lib.misc.app.ExArrayAdapter;

class LoadEntriesTask implements Runnable {
    final EntriesListActivity activity;

    LoadEntriesTask(final EntriesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.entryStore = BlacklistDao.getInstance().entryListCache.getList(null, activity.listId);

        if (activity.entryStore != null) {
            activity.entriesAdapter = new ExArrayAdapter<Entry>(activity, activity.entryStore
                    .getAll(), 1,
                    activity.renderer);

            activity.runOnUiThread(new UpdateListTask(this));

        }
    }
}
