/*
 * Closable list that also serves items by position.
 */
package tiny.lib.sorm.cursor;

import tiny.lib.misc.app.IndexedItemProvider;

public interface IndexedCloseableList<E> extends IndexedItemProvider<E>, CloseableList<E> {
}
