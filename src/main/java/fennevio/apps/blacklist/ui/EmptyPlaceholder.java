/*
 * Declares an empty package-private class with no fields or methods.
 */
package fennevio.apps.blacklist.ui;

class EmptyPlaceholder {

}
