/*
 * Custom phone-number equality test; PhoneNumbers.isSameNumber uses it instead of its built-in
 * comparison when one is supplied.
 */
package tiny.lib.phone.number;

public interface NumberComparator {
	
	boolean compareNumbers(String number1, String number2);
	
}
