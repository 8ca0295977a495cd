package tiny.lib.misc.annotations.api;

/**
 * Marks a method that mirrors the platform's API of the same name.
 */
public @interface ApiMarker {
}
