/*
 * Attaches the adapter built by loadLogs to the system log fragment on the UI thread.
 */
package fennevio.apps.blacklist.ui.fragments;

class SetSystemAdapter implements Runnable {
    final SystemLogFragment fragment;

    SetSystemAdapter(SystemLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setListAdapter(fragment.adapter);
    }
}
