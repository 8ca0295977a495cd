/*
 * Declares an empty package-private class with no members or behavior.
 */
package fennevio.apps.blacklist.profile;

class Placeholder {}
