/*
 * Joins List with visit, so one type offers both.
 */
package tiny.lib.misc.utils.collect;

import java.util.List;

public interface VisitableList<E> extends List<E>, VisitableCollection<E> {

}
