/*
 * Moves the profile whose id equals the active profile id to the front and treats every other pair
 * as equal.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.utils.matching.BlacklistMatcher;

import java.util.Comparator;

class ProfileComparator implements Comparator {
    final SortProfilesTask owner;
    final int selectedId;

    ProfileComparator(SortProfilesTask owner, int selectedId) {
        this.owner = owner;
        this.selectedId = selectedId;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareProfiles((BlacklistMatcher) lhs, (BlacklistMatcher) rhs);
    }

    public int compareProfiles(BlacklistMatcher lhs, BlacklistMatcher rhs) {
        // Collections.sort is stable, so ids 3, 7, 5 with 5 selected become 5, 3, 7. When the left
        // side is selected, -1 is returned whatever the right side is.
        return (lhs.store.profile._id == selectedId)
                ? -1
                : (rhs.store.profile._id == selectedId)
                ? 1
                : 0;
    }
}
