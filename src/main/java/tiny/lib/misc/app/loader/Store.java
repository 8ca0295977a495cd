package tiny.lib.misc.app.loader;

/**
 * Defines interface to implement storing for cache.
 */
public interface Store {
    /**
     * Put object
     * @param key key to associate with value 
     * @param value value to store
     * @return true if stored successfully, false otherwise
     */
    boolean put(Object key, Object value);

    /**
     * Get object by key
     * @param key key
     * @return value
     */
    <T> T get(Object key);

    /**
     * Mark all stale.
     */
    void markAllStale();

    /**
     * Removes item from store.
     * @param key key
     */
    void remove(Object key);

    /**
     * Checks if key exists.
     */
    boolean contains(Object key);

    /**
     * Checks if object is stale.
     */
    boolean isStale(Object key);

    /**
     * Clears cache.
     */
    void clear();
}
