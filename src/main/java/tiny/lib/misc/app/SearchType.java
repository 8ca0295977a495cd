package tiny.lib.misc.app;

/**
 * Which parts of an item a filter text is matched against.
 */
public enum SearchType {
    ANY
}
