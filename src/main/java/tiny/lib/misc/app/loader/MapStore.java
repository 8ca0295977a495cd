/*
 * Store backed by a HashMap of values and a separate set of stale keys, both guarded by one lock
 * object so calls from different threads don't interleave. Putting a key clears its stale mark,
 * and markAllStale marks every key present at that moment. Remove and clear drop both the value
 * and its mark.
 */
package tiny.lib.misc.app.loader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MapStore implements Store {

    private HashMap<Object, Object> cache;

    /**
     * Keys for which isStale reports true; only markAllStale adds to it.
     */
    private Set<Object> completed;

    private final Object lock = new Object();



    /**
     * Constructor
     */
    public MapStore() {
        this.cache = new HashMap<>();
        this.completed = new HashSet<>();
        

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStale(Object key) {
        synchronized(lock) {
            return completed.contains(key);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void markAllStale() {
        synchronized(lock) {
            completed.addAll(cache.keySet());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(Object key) {
        synchronized(lock) {
            return cache.containsKey(key);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean put(Object key, Object value) {
        synchronized(lock) {
            cache.put(key, value);
            completed.remove(key);
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Object key) {
        synchronized(lock) {
            Object value = cache.get(key);

            // A null result means either an absent key or a key stored with a null value; contains
            // tells the two apart.
            if (value == null) {
                return null;
            } else {
                return (T) value;
            }
        }
    }

    @Override
    public void remove(Object key) {
        synchronized(lock) {
            cache.remove(key);
            completed.remove(key);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        synchronized(lock) {
            cache.clear();
            completed.clear();
        }
    }
}
