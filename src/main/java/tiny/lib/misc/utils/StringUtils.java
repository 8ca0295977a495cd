package tiny.lib.misc.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

/**
 * The Class StringUtils.
 */
public final class StringUtils {
	
	/** The Constant empty. */
	public static final CharSequence EMPTY = "";
	
	/**
	 * Checks if is empty.
	 *
	 * @param text the text
	 * @return true, if is empty
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}
	
	/**
	 * Checks if is not empty.
	 *
	 * @param text the text
	 * @return true, if is not empty
	 */
	public static boolean isNotEmpty(CharSequence text) {
		return text != null && text.length() > 0;
	}

	/**
	 * Default string.
	 *
	 * @param text the text
	 * @param defaultValue the default value
	 * @return the string
	 */
	public static String defaultString(String text, String defaultValue) {
		if (text != null) {
			return text;
		} else {
			return defaultValue;
		}
	}
	
	/**
     * Parse an int from a string, returning defaultValue if the string is null or otherwise cannot be parsed
     * into an integer
     * @param string - the string to convert into an integer
     * @param defaultValue - the default value
     * @return the int value
     */
    public static int parseIntOrDefault(String string, int defaultValue) {
        // Null, empty, non-numeric or out-of-range input gives defaultValue. parseInt does not
        // trim, so " 5" also falls back.
        int result = defaultValue;

        try {
            result = Integer.parseInt(string);
        } catch (Exception e) {
            // ignore
        }

        return result;
    }
    
    /**
     * Equals null safe.
     *
     * @param str1 the str1
     * @param str2 the str2
     * @return true, if successful
     */
    public static boolean equalsNullSafe(String str1, String str2) {
    	// The reference check treats two nulls as equal; a single null gives false.
    	return str1 == str2 || (str1 != null && str2 != null ? str1.equals(str2) : false);
    }
    
    /**
     * Equals ignoring case, null safe.
     *
     * @param str1 the str1
     * @param str2 the str2
     * @return true, if successful
     */
    public static boolean equalsIgnoreCaseNullSafe(String str1, String str2) {
    	return str1 == str2 || (str1 != null && str2 != null ? str1.equalsIgnoreCase(str2) : false);
    }

	/**
	 * Expand license text.
	 *
	 * @param input the input
	 * @param skipPro the skip pro
	 * @param skipLite the skip lite
	 * @return the string
	 */
    public static String expandLicenseText(String input, boolean skipPro, boolean skipLite) {
	    // input must not be null, because replace is called on it directly.
	    String result = input;
	    String appName = AppUtils.getAppName();
	    String appVer = AppUtils.getVersionString(null);
	    String company = ResourceUtils.getString(AppContext.getContext(), "license_company_name", "COMPANY");
	    String privacy = ResourceUtils.getString(AppContext.getContext(), "license_privacy_url", "http://privacy");
	    String full = appName + " " + appVer;
	
	    result = result.replace("%app_name%", appName);
	    result = result.replace("%app_name_full%", full);
	    result = result.replace("%app_version%", appVer);
	    result = result.replace("%company_name%", company);
	    result = result.replace("%privacy_url%", privacy);

	    // Skipped sections are removed together with their content. The reluctant match removes
	    // each pair separately, DOTALL lets a section span lines, and tag matching ignores case.
	    if (skipPro) {
		    result = proPattern.matcher(result).replaceAll("");
	    }

	    if (skipLite) {
		    result = litePattern.matcher(result).replaceAll("");
	    }

	    // Tags of sections that were kept are stripped, leaving their content in place.
	    result = result.replace("<pro>", "");
	    result = result.replace("</pro>", "");
	    result = result.replace("<lite>", "");
	    result = result.replace("</lite>", "");	    

	    return result;
    }

	/**
	 * These static patterns are initialized when the class loads, before any call, even though
	 * they are declared after their user.
	 */
	private static final Pattern proPattern = Pattern.compile("<pro>(.*?)</pro>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern litePattern = Pattern.compile("<lite>(.*?)</lite>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Highlight keyword occurrences with a background color.
     *
     * @param input the input
     * @param keyword the keyword
     * @param highlightColor the highlight color
     * @return the spannable string
     */
    public static SpannableString highlight(String input, String keyword, int highlightColor) {
		// A null input returns null. A null keyword, or one longer than the input, returns an
		// unhighlighted copy.
		if (input == null)
			return null;
		
		if (keyword == null || input.length() < keyword.length()) {
			return new SpannableString(input);
		}
		
		SpannableStringBuilder spannable = new SpannableStringBuilder(input);		
		
		int occurance = 0;    
		// An empty keyword is skipped because it would match at every position without advancing,
		// and the loop would never end.
		if (!isEmpty(keyword)) {
			// Matching ignores case by lowercasing both sides. The search resumes after each
			// match, so matches never overlap: "aa" in "aaa" highlights only the first two
			// characters.
			while((occurance = input.toLowerCase().indexOf(keyword.toLowerCase(), occurance)) >= 0) {
				
				spannable.setSpan(new BackgroundColorSpan(highlightColor), occurance, occurance + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);					
				occurance += keyword.length();
			}
		}		
		return new SpannableString(spannable);
	}

    /**
     * Split regex.
     *
     * @param regex the regex
     * @param input the input
     * @return the string[]
     */
    public static String[] splitRegex(String regex, String input) {
		// Only these single-character delimiters are escaped. Anything else, including
		// multi-character strings, is compiled as a regex. E.g. an unescaped "." would match every
		// character.
		if (regex != null) {
			if (regex.equals(".")) {
				regex = "\\.";
			}
			if (regex.equals("-")) {
				regex = "\\-";
			}
			if (regex.equals("+")) {
				regex = "\\+";
			}
			if (regex.equals("[")) {
				regex = "\\[";
			}
			if (regex.equals("]")) {
				regex = "\\]";
			}
			if (regex.equals("(")) {
				regex = "\\(";
			}
			if (regex.equals(")")) {
				regex = "\\)";
			}		
		}
		return Pattern.compile(regex).split(input);
	}
    
    /**
     * Null to empty.
     *
     * @param text the text
     * @return the string
     */
    public static String nullToEmpty(String text) {
    	return text == null ? "" : text;
    }
    
    /**
     * Null to empty.
     *
     * @param text the text
     * @return the char sequence
     */
    public static CharSequence nullToEmptySequence(CharSequence text) {
    	// Returns the shared EMPTY constant rather than a new instance.
    	return text == null ? EMPTY : text;
    }
    
    /**
     * To strings.
     *
     * @param values the values
     * @return the string[]
     */
    public static String[] toStrings(Object... values) {
    	String[] result = null;
    	if (values != null) {
    		result = new String[values.length];
    		for (int i = 0; i < values.length; i++) {
    			// String.valueOf turns null elements into "null". A null array gives null.
    			result[i] = String.valueOf(values[i]);
    		}
    	}
    	return result;    	
    }
    
    /**
     * MD5 sum.
     *
     * @param message the message
     * @return the string
     */
    public static String md5(String message) {
		// Returns "" if hashing fails; the error is logged.
		String result = "";
		try {
			result = hexDigest("MD5", message);
		} catch (Exception e) {
			Logger.logExceptionTagged("StrUtils", "MD5Sum", e);
		}
		return result;
	}
    
    /**
     * Digest bytes.
     *
     * @param method the method
     * @param message the message
     * @return the byte[]
     * @throws UnsupportedEncodingException the unsupported encoding exception
     * @throws NoSuchAlgorithmException the no such algorithm exception
     */
    public static byte[] digestBytes(String method, String message) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digester = MessageDigest.getInstance(method);
		digester.reset();		
		// The digest covers the UTF-8 bytes of the message.
		digester.update(message.getBytes("UTF-8"));		
		return digester.digest();
	}

    /**
     * Utility function to compute MessageDigest and return as a hex string
     * @param method - the hash name to use.
     * @param message - the message to compute the hash on.
     * @return the hex value of the hash.
     * @throws UnsupportedEncodingException 
     * @throws NoSuchAlgorithmException 
     */
    public static String hexDigest(String method, String message) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] bytes = digestBytes(method, message);
        StringBuffer buffer = new StringBuffer();
        for (int index=0; index < bytes.length; ++index) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps a zero-padded
            // pair: 0x0a becomes "10a", then "0a". The output is lowercase hex.
            buffer.append(Integer.toString((bytes[index] & 0xff) + 0x100, 16).substring(1));
        }
        return buffer.toString();

    }
 
}
