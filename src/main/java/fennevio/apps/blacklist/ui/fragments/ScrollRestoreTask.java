/*
 * UI-thread step of LogRefreshTask that attaches the new adapter and returns the list to its saved
 * scroll spot.
 */
package fennevio.apps.blacklist.ui.fragments;

class ScrollRestoreTask implements Runnable {

    final LogRefreshTask owner;
    final int position;
    final int offset;

    ScrollRestoreTask(LogRefreshTask owner, int position, int offset) {
        this.owner = owner;
        this.position = position;
        this.offset = offset;
    }
    @Override
    public void run() {
        try {
            // The adapter goes in first so the saved position indexes the new rows. Failures, such
            // as a destroyed view, are swallowed.
            owner.owner.setListAdapter(owner.owner.adapter);
            owner.owner.getListView().setSelectionFromTop(position, offset);
        } catch (Exception ex) { }
    }
}
