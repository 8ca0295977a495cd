/*
 * Matches string1 against the pattern string2, case-sensitively. '*' matches any run, even an
 * empty one, by retrying the rest at each later position; '#' consumes exactly one character, and
 * anything else must match literally. So "5551234" matches "555*" and "555#234". Two nulls match;
 * a null string matches only "" or "*", and a null pattern matches only an empty string.
 */
package fennevio.apps.blacklist.utils;

public class WildcardMatcher {
		
	public static boolean matchesWildcard(String string1, String string2) {

		boolean result = false;

		if ((string1 == null) && (string2 == null) ) 
			result = true;
		else if (string1 == null) 
			result = (string2.length() == 0) || ("*".equals(string2));
		else if (string2 != null) {

			int string1Length = string1.length();
			int string2Length = string2.length();
			int index1 = 0;
			int index2 = 0;
			char ch;

			while (index2 < string2Length) {

				ch = string2.charAt(index2++);

				switch (ch) {
					case '*':
						result = true;

						if (index2 < string2Length) {

							do {
								if (matchesWildcard(string1.substring(index1), string2.substring(index2)))
									return true;
							}
							while (++index1 < string1Length);

							result = false;
						}
						return result;
					case '#':
						++index1;
						if (index1 > string1Length)
							return false;
						break;
					default:
						if ((index1 >= string1Length) || (ch != string1.charAt(index1)))
							return false;
						index1++;
				}
			}

			result = (index1 == string1Length);
		} else 
			result = (string1.length() == 0);

		return result;
	}
}
