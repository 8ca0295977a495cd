/*
 * Attaches the adapter built by LoadGroupTask to the group fragment on the UI thread.
 */
package fennevio.apps.blacklist.ui.fragments;

class SetGroupAdapter implements Runnable {
    final LoadGroupTask owner;

    SetGroupAdapter(LoadGroupTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
            owner.fragment.setListAdapter(owner.fragment.adapter);
    }
}
