/*
 * Class with no members of its own, created once as the static looseComparator in PhoneNumbers.
 */
package tiny.lib.phone.number;

public class LooseComparator implements PhoneComparator {
	
}
