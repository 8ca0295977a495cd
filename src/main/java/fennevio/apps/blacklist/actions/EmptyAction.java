/*
 * Declares an empty package-private class with no members.
 */
package fennevio.apps.blacklist.actions;

class EmptyAction
{

}
