package tiny.lib.misc.app.inject;

import java.util.HashMap;

/**
 * Resource names to ids, with the reverse lookup of a name from its id.
 */
class IdMap<K, V> {
    private final HashMap<K, V> values = new HashMap<K, V>();
    private final HashMap<V, K> keys = new HashMap<V, K>();

    void putValue(K key, V value) {
        values.put(key, value);
        keys.put(value, key);
    }

    V getValue(K key) {
        return values.get(key);
    }

    K getKey(V value) {
        return keys.get(value);
    }
}
