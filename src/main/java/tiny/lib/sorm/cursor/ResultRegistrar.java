/*
 * Registration point for Listener instances of matching type.
 */
package tiny.lib.sorm.cursor;

public interface ResultRegistrar<T> {
    void register(Listener<T> listener);
}
