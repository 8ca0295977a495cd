/*
 * Turns a subclass's computeNext into an Iterator, where a null result marks the end. hasNext
 * computes the next value once and caches it; repeated hasNext calls return the cached value until
 * next consumes it. next returns that cached value, or computes one if none is pending.
 */
package tiny.lib.misc.utils.collect;

import java.util.Iterator;

public abstract class FindNextIterator<E> implements Iterator<E> {

	private boolean needsCompute = true;

	private E current;

	@Override
	public boolean hasNext() {
		return (advance(false) != null);
	}

	@Override
	public E next() {
		return advance(true);
	}

	@Override
	public void remove() {
		throw new NoSuchMethodError("FindNextIterator is read only.");
	}

	private E advance(boolean needsComputeNext) {
		if (needsCompute) {
			current = computeNext();
		}
		needsCompute = needsComputeNext;
		return current;
	}

	protected abstract E computeNext();
}
