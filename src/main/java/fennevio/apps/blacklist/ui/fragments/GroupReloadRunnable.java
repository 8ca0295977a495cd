/*
 * Reloads a group fragment using its logType and groupKey as read at run time, not at
 * construction.
 */
package fennevio.apps.blacklist.ui.fragments;

class GroupReloadRunnable implements Runnable {
    final LogGroupFragment fragment;

    GroupReloadRunnable(LogGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadGroup(fragment.logType, fragment.groupKey);
    }
}
