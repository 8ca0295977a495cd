package tiny.lib.misc.app;

/**
 * Finds items by position and positions by item.
 */
public interface IndexedItemProvider<E> {
    E getItem(int position);

    int indexOfItem(E item);
}
