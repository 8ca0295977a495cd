/*
 * Shares one comparator that sorts timed entries by timestamp, largest first.
 */
package fennevio.apps.blacklist.utils;

import java.util.Comparator;

public class ProfileComparators {

	public static Comparator<TimedEntry> profileComparator = new ProfileHeightComparator();
}
