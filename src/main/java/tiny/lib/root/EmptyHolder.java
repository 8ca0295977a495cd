/*
 * Declares an empty package-private class with no members.
 */
package tiny.lib.root;

class EmptyHolder {
}
