/*
 * Visitable list with a close method for releasing what backs it.
 */
package tiny.lib.sorm.cursor;

import tiny.lib.misc.utils.collect.VisitableList;

public interface CloseableList<E> extends VisitableList<E> {
    void close();
}
