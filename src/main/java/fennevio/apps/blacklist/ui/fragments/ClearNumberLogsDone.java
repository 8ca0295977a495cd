package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.ui.LogActivity;

class ClearNumberLogsDone implements Runnable {
    final ClearNumberLogsTask owner;

    ClearNumberLogsDone(ClearNumberLogsTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.dialog.dismiss();
        } catch (Exception ex) { }
        // Nothing is refreshed once the fragment is no longer attached to a LogActivity.
        LogActivity activity = (LogActivity) owner.fragment.getActivity();
        if (activity == null) {
            return;
        }
        owner.fragment.refreshView();
        activity.refreshFragmentsExcept(owner.fragment);
    }
}
