/*
 * Declares an empty package-private class with no members.
 */
package tiny.lib.ui.widget;

class EmptyStub {
}
