package tiny.lib.misc.utils.collect;

import java.util.ArrayList;

/**
 * Visitable ArrayList implementation.<br>
 * <u>Please note that this class is not synchronized.</u>
 *
 * @param <E>
 *            the type of elements in this list
 */
@SuppressWarnings("serial")
public class VisitableArrayList<E> extends ArrayList<E> implements
		VisitableList<E> {

	/**
	 * ArrayList is RandomAccess, so wrapList wraps this list in RandomAccessListWrapper.
	 */
	private VisitableCollection<E> delegate = Wrappers.wrapList(this);
	private final Object mLock = new Object();

	@Override
	public int hashCode() {
		// Uses the list contents, consistent with equals.
		return super.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%s[]:(size = %s)", getClass().getName(), size());
	}

	@Override
	public void visit(Visitor<E> visitor) {
		delegate.visit(visitor);
	}

}
