/*
 * Marker type for closable lists that keep the objects they build.
 */
package tiny.lib.sorm.cursor;

public interface CloseableCachingList<E> extends CloseableList<E> {
}
