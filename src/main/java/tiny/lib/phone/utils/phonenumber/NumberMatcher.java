package tiny.lib.phone.utils.phonenumber;

import tiny.lib.phone.number.NumberComparator;

/**
 * Adapts NumberEquality.equalsNumbers to the NumberComparator interface, passing both strings
 * through unchanged.
 */
public class NumberMatcher implements NumberComparator {

    @Override
    public boolean compareNumbers(String number1, String number2) {
        return NumberEquality.equalsNumbers(number1, number2);
    }
}
