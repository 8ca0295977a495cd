/*
 * Declares a package-private class whose body holds only an empty declaration.
 */
package fennevio.apps.blacklist.ui;

class EmptyPlaceholderAlt {
	;
}
