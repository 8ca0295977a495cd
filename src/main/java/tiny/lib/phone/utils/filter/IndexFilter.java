package tiny.lib.phone.utils.filter;

/**
 * Chooses items by their position in a list.
 */
public abstract class IndexFilter {

	public IndexFilter() {
	}

	public abstract boolean accept(int index);
}
