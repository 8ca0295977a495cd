/*
 * Declares nothing of its own; it only implements NumberRules.
 */
package tiny.lib.phone.utils.phonenumber;

import tiny.lib.phone.number.NumberRules;

public class NumberHelper implements NumberRules {

}
