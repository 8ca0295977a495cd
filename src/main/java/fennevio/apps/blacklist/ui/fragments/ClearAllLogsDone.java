/*
 * Finishes ClearAllLogsTask on the UI thread: it closes the progress dialog, then refreshes this
 * log fragment and the other fragments of its LogActivity.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.ui.LogActivity;

class ClearAllLogsDone implements Runnable {
    final ClearAllLogsTask owner;

    ClearAllLogsDone(ClearAllLogsTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.dialog.dismiss();
        } catch (Exception ex) { }
        // If the fragment is detached, getActivity returns null and the second call throws after
        // refreshView has run; the exception is swallowed.
        try {
            owner.fragment.refreshView();
            ((LogActivity) owner.fragment.getActivity()).refreshFragmentsExcept(owner.fragment);
        } catch (Exception ex) { }
    }
}
