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
        // The fragment must still be attached to a LogActivity, since nothing here catches a
        // failure.
        owner.fragment.refreshView();
        ((LogActivity) owner.fragment.getActivity()).refreshFragmentsExcept(owner.fragment);
    }
}
