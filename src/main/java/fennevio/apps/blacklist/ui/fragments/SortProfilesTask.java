/*
 * Background step for the number test screen. It puts the active profile first in the given list,
 * runs matchAll on every profile, then posts ApplyProfilesDone to show them.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.utils.matching.BlacklistMatcher;

import java.util.Collections;
import java.util.List;

import tiny.lib.misc.AppContext;

class SortProfilesTask implements Runnable {
    final NumberTestFragment fragment;
    final List profiles;

    SortProfilesTask(NumberTestFragment fragment, List profiles) {
        this.fragment = fragment;
        this.profiles = profiles;
    }

    @Override
    public void run() {
        // Read once, so the comparator uses one id for the whole sort.
        final int selectedId = Config.getActiveProfileId();

        //noinspection unchecked
        Collections.sort(profiles, new ProfileComparator(this, selectedId));

        // The list is sorted in place, so index 0 of this same list is the active profile whenever
        // the list contains it.
        for (BlacklistMatcher bm : (List<BlacklistMatcher>) profiles) {
            bm.matchAll();
        }

        AppContext.runOnUiThread(new ApplyProfilesDone(this));
    }
}
