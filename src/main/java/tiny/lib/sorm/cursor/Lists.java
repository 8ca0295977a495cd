/*
 * Factories that return caching cursor lists typed only by their public interfaces, hiding the
 * package-private implementation.
 */
package tiny.lib.sorm.cursor;

public final class Lists {
    private Lists() {
    }

    public static <T> CloseableList<T> cachingList(BaseAction<T> source) {
        return new CachingCursorList<T>(source);
    }

    public static <T> IndexedCloseableList<T> indexedList(PositionalLookup<T> lookup) {
        return new IndexedCachingList<T>(lookup);
    }
}
