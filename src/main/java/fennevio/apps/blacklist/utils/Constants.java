/*
 * A final class with no members, so it defines no constants.
 */
package fennevio.apps.blacklist.utils;

public final class Constants {
}
