/*
 * Helpers that turn int arrays into delimiter-wrapped strings and back, and that round sizes up to
 * a fixed series of steps. joinIntList writes the ",1,2," form that parseIntList reads back
 * through splitString.
 */
package tiny.lib.misc.utils;

import java.util.ArrayList;

public class ArrayUtils {
	/**
	 * Keeps only text lying between two delimiters: text before the first and after the last is
	 * dropped. Example: ",1,2," gives "1" (pos 1 to 3) and "2" (pos 3 to 5), so the result is
	 * ["1","2"]. A null str returns values unchanged.
	 */
	public static String[] splitString(String str, String[] values, String delimeter) {
		String[] result = values;
		if (str != null) {
			ArrayList<String> splits = new ArrayList<String>();
			int length = str.length();
			int delimLength = delimeter.length();
			for (int pos = 0; pos < length; ) {
				int split = str.indexOf(delimeter, pos);
				
				if (split < 0)
					break;
				
				if (pos > 0) {
					String part = str.substring(pos, split);
					splits.add(part);
				}
				pos = split + delimLength;
			}		
			result	= splits.toArray(new String[splits.size()]);
		}		
		return result;
	}

	public static int[] parseIntList(String list, int[] values) {
		int[] result  = values;
		// A null list returns values; a part that is not a number throws NumberFormatException.
		String [] splits = splitString(list, null, ",");
		if (splits != null) {
			result = new int[splits.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = Integer.parseInt(splits[i]);
			}
		}
		
		return result;
	}
	
	/**
	 * Wraps every number in commas, e.g. {1,2} gives ",1,2,"; null or empty gives "".
	 */
	public static String joinIntList(int[] list) {
		String result = "";
		if (list != null && list.length != 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0, length = list.length; i < length; i ++) {
				builder.append(",").append(list[i]);
			}
			builder.append(",");
			result = builder.toString();
		}
		return result;
	}

	
	/**
	 * Picks the first 2^shift - 12 that is at least size, from 4 upward; e.g. 10 gives 20 and 100
	 * gives 116.
	 */
	public static int alignAllocSize(int size) {
		int alignedSize = size;
		for (int shift = 4; shift < 32; ++shift) {
			if (size <= (1 << shift) - 12) {
				alignedSize = (1 << shift) - 12;
				break;
			}
		}
		return alignedSize;
	}
	
	public static int alignWords(int wordsCount) {
		// Works in 4-byte units: 6 words is 24, which rounds to 52, giving 13.
		return alignAllocSize(wordsCount * 4) / 4;
	}
}
