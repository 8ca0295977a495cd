/*
 * Tells the activity's entries adapter that its data changed, so the list redraws.
 */
package fennevio.apps.blacklist.ui;

class NotifyAdapterTask implements Runnable {

    final EntriesListActivity activity;

    NotifyAdapterTask(final EntriesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.entriesAdapter.notifyDataSetChanged();
    }
}
