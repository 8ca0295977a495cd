package tiny.lib.misc.app;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class EmptyMarkerF {}
