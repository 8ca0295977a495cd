package tiny.lib.misc.app;

/**
 * A renderer that tells whether an item matches the lower-case filter text.
 */
public interface SearchFilter<T> {
    boolean matches(T item, String text, SearchType type);
}
