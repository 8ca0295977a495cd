/*
 * Generic interface with no methods, typed by result.
 */
package tiny.lib.sorm.cursor;

public interface Listener<T> {
}
