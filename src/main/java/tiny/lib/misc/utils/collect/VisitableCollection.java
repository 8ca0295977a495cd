/*
 * A Collection that can also push each of its elements to a Visitor through visit.
 */
package tiny.lib.misc.utils.collect;

import java.util.Collection;

public interface VisitableCollection<E> extends Collection<E> {
	
	void visit(Visitor<E> visitor);

}
