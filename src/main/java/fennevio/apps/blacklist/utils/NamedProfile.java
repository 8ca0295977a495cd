/*
 * A timed entry that also carries a free-text description.
 */
package fennevio.apps.blacklist.utils;

public class NamedProfile extends TimedEntry {
	public String description;
}
