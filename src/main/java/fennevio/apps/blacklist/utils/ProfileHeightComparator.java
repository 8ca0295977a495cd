/*
 * Sorts TimedEntry objects by timestamp in descending order: timestamps 5 and 3 compare as -1, so
 * 5 comes first; a null on either side compares as equal.
 */
package fennevio.apps.blacklist.utils;

import java.util.Comparator;

final class ProfileHeightComparator implements Comparator<TimedEntry> {

	@Override
	public int compare(TimedEntry one, TimedEntry two) {
		return compareByHeight(one, two);
	}
		
	public int compareByHeight(TimedEntry one, TimedEntry two) {
		
		int ret = 0;
		
		if( one != null && two != null ) {
			
			if( one.timestamp < two.timestamp )
				ret = 1;
			else if( one.timestamp > two.timestamp )
				ret = -1;
		}
		
		return ret;
	}
}
