/*
 * Package-private class with only an empty constructor and no members.
 */
package tiny.lib.misc.utils;

class EmptyMarker {
    EmptyMarker() {
    }
}
