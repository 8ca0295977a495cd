/*
 * Runs on the UI thread once the dialog's profiles are loaded: attaches the dialog's adapter to
 * its list, clears any selection, then selects the active profile's index.
 */
package fennevio.apps.blacklist.ui.widgets;

/**
 * Sets the loaded adapter and selects the active profile.
 */
class AdapterUpdater implements Runnable {
    final ProfileChangeDialog dialog;
    final int index;

    AdapterUpdater(ProfileChangeDialog activity, int index) {
        this.dialog = activity;
        this.index = index;
    }

    @Override
    public void run() {
        dialog.getListView().setAdapter(dialog.adapter);
        dialog.adapter.clearSelection();
        dialog.adapter.setSelectedAt(index, true);
    }
}
