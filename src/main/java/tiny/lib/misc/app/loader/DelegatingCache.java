package tiny.lib.misc.app.loader;

/**
 * Cache that associates keys with data elements on top of {@link AsyncLoader}.
 *
 * Data elements are stored in the {@link Store} specified in the constructor.
 *
 * @param <T> data element type
 */
public abstract class DelegatingCache<T>  extends AsyncLoader<T> {

    private Store store;

    /**
     * Default constructor
     */
    public DelegatingCache() {
        super();
        // Without a Store argument, entries live in an in-memory MapStore.
        this.store = new MapStore();
    }

    /**
     * Constructor to specify custom {@link Store}
     * @param store store implementation to use
     */
    public DelegatingCache(Store store) {
        super();
        this.store = store;
    }

    /**
     * Resets cache.
     */
    public void reset() {
        store.clear();
        // -1 names no single position; the RetryPolicy receives it in checkExpiry after the store
        // is emptied.
        scheduleCheck(-1);
    }

    /**
     * Invalidate cache item from cache.
     * @param key key
     */
    public void invalidate(Object key) {
        store.remove(key);
        scheduleCheck(-1);
    }

    /**
     * Put object
     * @param key key to associate with the object
     * @param value value to store
     */
    public void put(Object key, Object value) {
        // Unlike reset and invalidate, storing schedules no expiry check.
        store.put(key, value);
    }

    /**
     * Expires all items in cache.
     */
    public void expireAll() {
        // Values stay in the store; only the stale flags change before the expiry check is queued.
        store.markAllStale();
        scheduleCheck(-1);
    }

    /**
     * Checks if cache item specified by key is stale.
     * @param key key to check
     * @return true if specified item is stale
     */
    protected boolean isStale(Object key) {
       return store.isStale(key);
    }

    /**
     * Get data element
     * @param key key by which item is identified
     * @return data element
     */
    public <T> T get(Object key) {
        // The method's own type parameter hides the class T, so the caller's expected type decides
        // the cast.
        return store.get(key);
    }

    /**
     * Checks if the store contains the key.
     */
    public boolean contains(Object key) {
        return store.contains(key);
    }
}
