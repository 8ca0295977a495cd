/*
 * Closes the progress dialog of ClearGroupLogsTask on the UI thread and redraws its group
 * fragment; no sibling fragments are refreshed here.
 */
package fennevio.apps.blacklist.ui.fragments;

class ClearGroupLogsDone implements Runnable {
    final ClearGroupLogsTask owner;

    ClearGroupLogsDone(ClearGroupLogsTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.dialog.dismiss();
        } catch (Exception ex) { }
        owner.fragment.refreshView();
    }
}
