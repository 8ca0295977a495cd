/*
 * Declares a package-private class with no fields or methods.
 */
package fennevio.apps.blacklist.utils;

class EmptyHolder
{
}
