/*
 * Class with no members of its own, created once as the static strictComparator in PhoneNumbers.
 */
package tiny.lib.phone.number;

public class StrictComparator implements PhoneComparator {
	
}
