/*
 * Callback that receives one element per call during a visit.
 */
package tiny.lib.misc.utils.collect;

public interface Visitor<T> {
	void accept(T obj);
}
