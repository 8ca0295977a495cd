/*
 * Orders log rows by date, oldest first; LogRefreshTask hands it to its grouping collection.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.db.raw.RawLogItem;

import java.util.Comparator;

class DateAscComparator implements Comparator {

    final LogRefreshTask owner;

    DateAscComparator(LogRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareDates((RawLogItem) object1, (RawLogItem) object2);
    }

    public int compareDates(RawLogItem r, RawLogItem r2) {
        // Explicit comparisons return -1, 1 or 0. For example, dates 100 and 200 give -1, while
        // equal dates give 0.
        return (r.date < r2.date)
                ? (-1)
                : (r.date > r2.date)
                ? 1
                : 0;
    }
}
