/*
 * A TimedEntry subtype that adds no fields or methods.
 */
package fennevio.apps.blacklist.utils;

public class ProfileEntry extends TimedEntry {
}
