package tiny.lib.phone.utils.phonenumber;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Compares phone numbers through libphonenumber.
 */
public final class NumberEquality {

	private NumberEquality() {
	}

	/**
	 * True when both are the same number, also when one of them lacks the country code or the
	 * area code.
	 */
	public static boolean equalsNumbers(String number1, String number2) {
		if (number1 == null || number2 == null)
			return number1 == number2;
		MatchResult result = MatchResult.valueOf(PhoneNumberUtil.getInstance().isNumberMatch(number1, number2).name());
		return result == MatchResult.EXACT_MATCH || result == MatchResult.NSN_MATCH || result == MatchResult.SHORT_NSN_MATCH;
	}
}
