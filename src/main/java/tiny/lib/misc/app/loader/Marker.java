/*
 * Empty final class with no members; it cannot be subclassed.
 */
package tiny.lib.misc.app.loader;

public final class Marker {

}
