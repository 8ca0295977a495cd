/*
 * Empty class with only a no-argument constructor and no state.
 */
package tiny.lib.misc.utils.collect;

public class Marker {
	public Marker() {
	}
}
