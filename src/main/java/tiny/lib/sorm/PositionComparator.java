/*
 * Orders Sortable items by their order value, ascending.
 */
package tiny.lib.sorm;

import java.util.Comparator;

final class PositionComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePositions((Sortable)lhs, (Sortable)rhs);
    }

    public int comparePositions(Sortable f, Sortable s) {
        // For example, orders 8192 and 16384 give a negative difference, so the result is -1.
        long differ = f.getOrder() - s.getOrder();

        int rc = 0;
        if (differ == 0) {
            rc = 0;
        }
        else if (differ < 0) {
            rc = -1;
        }
        else {
            rc = 1;
        }
        return rc;
    }

}
