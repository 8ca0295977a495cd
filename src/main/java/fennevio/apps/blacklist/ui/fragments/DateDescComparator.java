/*
 * Orders log rows by date, newest first; LogRefreshTask sorts its grouped rows with it before
 * display.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.db.raw.RawLogItem;

import java.util.Comparator;

class DateDescComparator implements Comparator {

    final LogRefreshTask owner;

    DateDescComparator(LogRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareDates((RawLogItem) object1, (RawLogItem) object2);
    }

    public int compareDates(RawLogItem r, RawLogItem r2) {
        // Dates 100 and 200 give 1, so the later row sorts ahead; equal dates give 0.
        return (r.date < r2.date)
                ? (1)
                : (r.date > r2.date)
                ? (-1)
                : 0;
    }
}
