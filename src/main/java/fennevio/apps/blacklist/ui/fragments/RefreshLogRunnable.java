/*
 * Reloads the log fragment's list under the list name it holds when run.
 */
package fennevio.apps.blacklist.ui.fragments;

class RefreshLogRunnable implements Runnable {

    final LogFragment fragment;

    RefreshLogRunnable(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadList(fragment.listName);
    }
}
