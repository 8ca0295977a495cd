/*
 * Source that also maps items to positions and back.
 */
package tiny.lib.sorm.cursor;

public interface PositionalLookup<E> extends BaseAction<E> {
    int indexOfItem(E item);

    E itemAt(int index);
}
