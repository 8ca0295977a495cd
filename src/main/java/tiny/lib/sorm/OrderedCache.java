package tiny.lib.sorm;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ListWrapper;
import tiny.lib.misc.utils.ReadOnlyList;

/**
 * Simple in-memory cache for list of {@link Sortable} items 
 * 
 * 
 */
public abstract class OrderedCache<E extends Sortable, T> {
    /** Shared comparator */
    private static Comparator<Sortable> comparator;

    static {
        // One comparator, with no fields of its own, is shared by every cache and sorts ascending
        // by getOrder.
        comparator = new PositionComparator();
    }

    /** All entities in the list */
    protected ArrayList<E> items;

    /** Read-only set of cached entities for fast random access */
    protected SparseArray<E> byId;

    private final Object lock = new Object();

    /**
     * Set once items are loaded and sorted. Items appended later by put are not re-sorted.
     */
    private boolean sorted = false;

    {
        items = new ArrayList<E>();
        byId = new SparseArray<E>();
    }

    /**
     * Every call must be paired with endTransaction, which commits only when success is true.
     */
    protected DbSession beginTransaction() {
        DbSession ds = DatabaseManager.getWriteSession();
        ds.beginTransaction();
        return ds;
    }

    protected void endTransaction(DbSession ds, boolean success)  {
        if (ds != null) {
            if (success) {
                ds.markTransactionSuccessful();
            }
            ds.endTransaction();
        }
    }

    /**
     * New items go 8192 past the last order, leaving room for moves between neighbours. Example: a
     * last order of 24576 gives 32768, and an empty list gives 8192.
     */
    protected long nextPosition(DbSession ds) {
        ensureSorted(ds);

        if (items.size() == 0) {
            return 8192L;
        }

        return items.get(items.size() - 1).getOrder() + 8192L;
    }

    /**
     * The list is not re-sorted here, so items stays ordered only if this item's order is the
     * highest.
     */
    protected void put(int id, E item) {
        if (id < 1) {
            Logger.error("Can't put item with invalid id=%d item=%s", id, item);
        }

        items.add(item);
        byId.put(id, item);
    }

    /**
     * Moves item to specified position and stores new order values
     *
     * @param item item to move
     * @param pos target position in list
     * @return <b>true</b> on success
     */
    public boolean moveTo(E item, int pos) {
        boolean rc = false;
        if (item != null) {
            // Out-of-range targets are clamped to the first or last slot.
            if (pos < 0) {
                pos = 0;
            }

            if (pos >= items.size()) {
                pos = items.size() - 1;
            }

            int idx = items.indexOf(item);
            if (idx >= 0) {
                if (idx == pos) {
                    rc = true;
                }
                else {
                    int dir = idx > pos ? -1 : 1;

                    // change position in array
                    boolean lastWriteOk = true;
                    ArrayList<E> prev = new ArrayList<E>(items);
                    long[] prevOrders = new long[prev.size()];
                    for (int i = 0; i < prevOrders.length; ++i) {
                        prevOrders[i] = prev.get(i).getOrder();
                    }
                    // Shifts each neighbour one slot toward idx to free pos. Example: moving idx 1
                    // to pos 3 copies slot 2 into 1 and slot 3 into 2, then the item goes into
                    // slot 3.
                    for (int k = idx; k != pos; k += dir) {
                        items.set(k, items.get(k + dir));
                    }
                    items.set(pos, item);

                    // resolve number gap
                    long lNumber = (pos == 0
                            ? 0
                            : items.get(pos - 1).getOrder());
                    long rNumber = (pos < items.size() - 1
                            ? items.get(pos + 1).getOrder()
                            : lNumber + 16384L);
                    // The new order is the midpoint between the neighbours. The first slot uses 0
                    // as its left bound and the last slot uses left+16384. Example: neighbours
                    // 8192 and 16384 give step 4096 and order 12288.
                    long step = (rNumber - lNumber) / 2;

                    // reset order of items in list
                    DbSession ds = null;
                    try {
                        ds = beginTransaction();
                        // A step of 0 means there is no gap left, so every item is renumbered
                        // 8192, 16384, and so on in list order.
                        if (step != 0) {
                            item.setOrder(lNumber + step);
                            lastWriteOk = save(ds, item);
                        }
                        else {
                            int sz = items.size();
                            long n;
                            // Stops at the first failed save, and the transaction is then ended
                            // without being marked successful.
                            for (int i = 0; i < sz && lastWriteOk; ++i) {
                                n = 8192L * (i + 1);
                                items.get(i).setOrder(n);
                                lastWriteOk = lastWriteOk && save(ds, items.get(i));
                            }
                        }
                    } catch (RuntimeException e) {
                        lastWriteOk = false;
                        throw e;
                    } finally {
                        // Runs even if save throws, so the transaction is always ended.
                        endTransaction(ds, lastWriteOk);
                        if (!lastWriteOk) {
                            for (int i = 0; i < prevOrders.length; ++i) {
                                prev.get(i).setOrder(prevOrders[i]);
                                items.set(i, prev.get(i));
                            }
                        }
                    }

                    rc = lastWriteOk;
                }
            }
        }

        return rc;
    }

    /**
     * Gets all entities in no particular order
     *
     * @return cached list all entities
     */
    public ReadOnlyList<E> getAll() {
        return loadAll(null);
    }

    /**
     * Gets all entities in the correct order according
     * to stored order index
     *
     * @param ds database session to use
     * @return sorted list of all entities
     */
    public ReadOnlyList<E> loadAll(DbSession ds) {
        // Loads and sorts on the first call only.
        ensureSorted(ds);
        return new ListWrapper<E>(items);
    }

    /**
     * Gets entity by ID
     *
     * @param id entity ID to lookup
     * @return {@link PersistentDbObject} with specified ID or <b>null</b> if
     *         no such object hasn't been read from database yet
     */
    public E getById(int id) {
        return getById(null, id);
    }

    /**
     * Gets entity by ID
     *
     * @param ds database session to use if it will be necessary to load all entities
     *           to get one specified by its ID
     * @param id entity ID to lookup
     * @return {@link PersistentDbObject} with specified ID or <b>null</b> if
     *         no such object hasn't been read from database yet
     */
    public E getById(DbSession ds, int id) {
        // A miss triggers the one-time load. After that, a miss stays null without another query.
        E o = byId.get(id);
        if (o == null) {
            ensureSorted(ds);
            o = byId.get(id);
        }
        
        return o;
    }

    /**
     * Deletes specified entity
     *
     * @param item object to delete
     * @return <b>true</b> on success
     */
    public boolean remove(E item) {
        return remove(DatabaseManager.getWriteSession(), item);
    }

    /**
     * Deletes specified entity
     *
     * @param ds database session to use
     * @param item object to delete
     * @return
     */
    public boolean remove(DbSession ds, E item) {
        boolean rc = false;
        if (item != null) {
            int idx = items.indexOf(item);
            if (idx >= 0 && removeAt(ds, idx)) {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Deletes entity at specified position
     *
     * @param idx position in list
     */
    public boolean removeAt(int idx) {
        // idx is a position in items, not an entity id.
        return removeAt(DatabaseManager.getWriteSession(), idx);
    }

    public abstract boolean removeAt(DbSession ds, int idx);
    protected abstract boolean save(DbSession ds, E item);
    protected abstract void load(DbSession ds);

    /**
     * The lock makes load-and-sort happen once across threads. A null session falls back to the
     * read session.
     */
    private void ensureSorted(DbSession ds) {
        synchronized (lock) {
            if (!sorted) {
                load(ds == null
                        ? DatabaseManager.getReadSession()
                        : ds);
                Collections.sort(items, comparator);
                sorted = true;
            }
        }
    }
}
