/*
 * Runs on the UI thread after SortProfilesTask finishes. It appends the sorted profiles to the
 * fragment's result adapter and checks the first row.
 */
package fennevio.apps.blacklist.ui.fragments;

class ApplyProfilesDone implements Runnable {
    final SortProfilesTask owner;

    ApplyProfilesDone(SortProfilesTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.resultAdapter.addAll(owner.profiles);
        // The check is guarded so that an empty list never marks a row that does not exist.
        if (owner.fragment.resultAdapter.getCount() > 0) {
            owner.fragment.resultAdapter.setCheckedAt(0, true);
        }
    }
}
