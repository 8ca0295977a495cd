/*
 * A ListWrapper that also carries the RandomAccess marker, which Wrappers.wrapList chooses for
 * RandomAccess lists.
 */
package tiny.lib.misc.utils.collect;

import java.util.List;
import java.util.RandomAccess;

@SuppressWarnings("serial")
class RandomAccessListWrapper<E> extends ListWrapper<E> implements RandomAccess {

	protected RandomAccessListWrapper(List<E> list) {
		super(list);
	}

}
