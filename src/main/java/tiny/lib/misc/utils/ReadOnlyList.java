/*
 * Base for read-only list views over another structure. Every mutator throws RuntimeException, and
 * iteration goes through ReadOnlyIterator and ReadOnlyListIterator. Size comes from computeSize
 * unless it is locked: lockSize and unlockSize nest, the first lock caches computeSize, and size
 * returns that cached value until every lock is released. Subclasses provide get, computeSize and
 * indexOf.
 */
package tiny.lib.misc.utils;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Read-only list whose size can be temporarily locked.
 *
 * @param <E> element type
 */
public abstract class ReadOnlyList<E> extends AbstractList<E> implements List<E>, RandomAccess {

    protected ReadOnlyList() {

    }

    @Override
    public boolean contains(Object object) {
        // Depends on the subclass's indexOf, so membership follows whatever equality that method
        // uses.
        return indexOf(object) >= 0;
    }

    @Override
    public Iterator<E> iterator() {
        return new ReadOnlyIterator(this);
    }

    @Override
    public ListIterator<E> listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return new ReadOnlyListIterator(this, location);
    }

    @Override
    public void add(int location, E object) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public boolean add(E object) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public void clear() {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public E remove(int location) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public E set(int index, E object) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public boolean remove(Object object) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        throw new RuntimeException("Read only list.");
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new RuntimeException("Read only list.");
    }

    /**
     * A subclass that does not override this reports size 0 whenever the size is not locked.
     */
    protected int computeSize() {
        return 0;
    }

    /**
     * lockDepth counts unmatched lockSize calls; cachedSize is meaningful only while lockDepth >
     * 0. Neither field is synchronized.
     */
    private int lockDepth = 0;
    private int cachedSize = -1;

    public void lockSize() {
        // Only the outermost lock takes a snapshot. Example: lock, lock, unlock leaves depth 1 and
        // size still returns the first snapshot.
        if (lockDepth < 1) {
            cachedSize = computeSize();
        }
        ++lockDepth;
    }

    public void unlockSize() {
        // An unbalanced unlock throws instead of letting the depth go negative.
        if (lockDepth < 1) {
            throw new RuntimeException("ROList size is not locked");
        }
        --lockDepth;
    }

    @Override
    public final int size() {
        // Final, so subclasses change size only through computeSize, and locking works for all of
        // them.
        return lockDepth > 0 ? cachedSize : computeSize();
    }
}
