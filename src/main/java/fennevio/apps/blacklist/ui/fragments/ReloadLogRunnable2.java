package fennevio.apps.blacklist.ui.fragments;

/**
 * Reloads LogFragment for the listName current when it runs.
 */
class ReloadLogRunnable2 implements Runnable {

    final LogFragment fragment;

    ReloadLogRunnable2(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadList(fragment.listName);
    }
}
