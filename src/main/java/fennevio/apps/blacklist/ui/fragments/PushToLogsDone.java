/*
 * Finishes PushToLogsTask on the UI thread by closing its progress dialog. It then refreshes this
 * log fragment and the other fragments of its LogActivity.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.ui.LogActivity;

import tiny.lib.log.Logger;

class PushToLogsDone implements Runnable {
    final PushToLogsTask owner;

    PushToLogsDone(PushToLogsTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.dialog.dismiss();
        } catch (Exception ex) { }
        // A requery failure, including a detached fragment whose activity is null, is logged
        // instead of thrown.
        try {
            owner.fragment.refreshView();
            ((LogActivity) owner.fragment.getActivity()).refreshFragmentsExcept(owner.fragment);
        } catch (Exception ex) {
            Logger.error("pushToLogs(): problem found on requery", ex);
        }
    }
}
