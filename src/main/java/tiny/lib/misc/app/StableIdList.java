package tiny.lib.misc.app;

import java.util.List;

/**
 * A list whose items keep their ids while they move.
 */
public interface StableIdList<T> extends List<T> {
    long getStableId(T item);
}
