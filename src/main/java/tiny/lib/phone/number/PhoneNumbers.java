package tiny.lib.phone.number;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;
import java.util.regex.Pattern;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.StringUtils;

@SuppressWarnings("unchecked")
public class PhoneNumbers {
	
	public static final PhoneComparator strictComparator = new StrictComparator();
	public static final PhoneComparator looseComparator = new LooseComparator();
	/**
	 * Allows an optional leading '+', then digits, brackets, spaces, dots, commas and dashes.
	 * Anything after a ';' is allowed.
	 */
	private static final Pattern phonePattern = 
			Pattern.compile("^\\+?[\\d()\\[\\] .,-]+(;.*)?$");

	/**
	 * Converts inputted phone number to format suitable for comparison operation <br> <br>
	 * <b>Example:</b><br>
	 * 
	 * <code>normalize("+1-555 010-00-00  ;1 ") == "+15550100000"</code>
	 * 
	 * @param phoneNumber phone number to normalize
	 * @return normalized phone number which may be safely used for phone numbers comparison
	 */
	public static String normalize(final String phoneNumber) {
		// Null, empty, "-1" and "-2" are returned unchanged.
		if (StringUtils.isEmpty(phoneNumber) || phoneNumber.equals("-2") || phoneNumber.equals("-1")) {
			return phoneNumber;
		} else {
			final String str = phoneNumber.trim().toLowerCase(Locale.getDefault());
			final int strLen = str.length();
			// Input the pattern rejects is returned only trimmed and lowercased, without
			// stripping.
			if (phonePattern.matcher(str).matches()) {
				final StringBuilder sb = new StringBuilder();
				for (int i = 0; i < strLen; i++) {
					final char c = str.charAt(i);
					if ((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#') {
						sb.append(c);
					} else if (c == ';') {
						// Everything from the first ';' on is dropped, as with ";1" in the
						// example.
						break;
					}
				}
				return sb.toString();
			}
			return str;
		}
	}

	/**
	 * Null is never a phone number. The input is trimmed and lowercased the same way normalize
	 * does it.
	 */
	public static boolean isPhoneNumber(final String phoneNumber) {
		return phoneNumber == null ? false : phonePattern.matcher(phoneNumber.trim().toLowerCase(Locale.getDefault())).matches();
	}
	
	/**
	 * Two nulls are equal and one null is not. Otherwise the comparison ignores case.
	 */
	public static boolean equalsNullSafe(final String str1, final String str2) {
		return (str1 == null && str2 == null)
			|| (str1 != null && str2 != null && str1.equalsIgnoreCase(str2));
	}
	
	private static boolean customComparatorLoaded = false;
	private static NumberComparator customComparator;
	
	/**
	 * <b>Normalizing comparison</b> of phone numbers - compares two phone numbers
	 * 
	 * @param number1  a simple phone number
	 * @param number2  a simple phone number
	 * @return   true if the phone numbers are equal
	 */
	public static boolean isSameNumber(final String number1, final String number2) {
		try {
			// The flag is set before the lookup, so a failing lookup is attempted once and later
			// calls use the built-in comparison.
			if (!customComparatorLoaded) {
				try {
					customComparatorLoaded = true;
					customComparator = AppContext.getImplementation(NumberComparator.class);
				} catch (final Exception e) {}
			}
			if (customComparator != null) {
				return (customComparator.compareNumbers(number1, number2));
			}
			// The platform comparison is used only when both strings look like numbers. Otherwise
			// it falls back to plain case-insensitive equality.
			return isPhoneNumber(number1) && isPhoneNumber(number2) 
					? PhoneNumberUtils.compare(number1, number2) 
					: equalsNullSafe(number1, number2);
		} catch (final Exception e) {}
		// Reached only when the code above threw. It compares the normalized forms instead.
		return equalsNullSafe(
				normalize(number1),
				normalize(number2)
			);
	}
	
}
