/*
 * Follow-up to LoadEntriesTask, run on the UI thread. It shows the loaded list's name as the
 * toolbar subtitle and attaches the newly built adapter to the list view.
 */
package fennevio.apps.blacklist.ui;

class UpdateListTask implements Runnable {
    final LoadEntriesTask loader;

    UpdateListTask(final LoadEntriesTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.getToolbar().setSubTitle(loader.activity.entryStore.list.name);

        loader.activity.getListView().setAdapter(loader.activity.entriesAdapter);
    }
}
