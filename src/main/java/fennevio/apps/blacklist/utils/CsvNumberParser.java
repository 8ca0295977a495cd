/*
 * Pulls phone-number-like runs out of CSV text, and packs number lists into one comma-separated
 * string and back. readNumbersFromCsv scans each line with numberPattern. encodeNumbers
 * URI-encodes each number, so a comma inside one cannot break decodeNumbers' split on commas.
 */
package fennevio.apps.blacklist.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tiny.lib.log.Logger;
import tiny.lib.misc.io.LineReader;
import tiny.lib.misc.utils.StringUtils;

public class CsvNumberParser {

	/**
	 * Finds runs of six or more digits, plus signs, hyphens, parentheses or backslashes, so the
	 * line "John,+1-555-0100" yields "+1-555-0100" and a short value like "42" is skipped.
	 */
	private static Pattern numberPattern = Pattern.compile("([\\d\\+\\-\\\\(\\\\)]{6,}+)");

	private static List<String> extractNumbers(final String line, final List<String> parts) {

		try {
			final Matcher m = numberPattern.matcher(line);
			while( m.find() )
				parts.add(m.group());
		}
		catch(Exception e) {
			Logger.error("CSVNumberParser", e);
		}

		return parts;
	}

	/**
	 * Skips empty entries and ends every number with a comma, so ("+1 555", "") gives
	 * "%2B1%20555,"; null or no arguments give null.
	 */
	public static String encodeNumbers(final String... numbers) {

		String encoded = null;

		if( numbers != null && numbers.length > 0 ) {

			final StringBuilder sb = new StringBuilder();

			for( String num : numbers ) {

				if( StringUtils.isEmpty(num) )
					continue;

				sb.append(Uri.encode(num)).append(",");
			}

			encoded = sb.toString();
		}

		return encoded;
	}

	/**
	 * Empty pieces, such as the one after the trailing comma, are dropped; null or empty input
	 * gives an empty array.
	 */
	public static String[] decodeNumbers(final String encoded) {

		String[] decoded = new String[0];

		if( !StringUtils.isEmpty(encoded) ) {

			String[] extracted = StringUtils.splitRegex(",", encoded);

			if( extracted != null && extracted.length > 0 ) {

				List<String> results = new ArrayList<String>();

				for( String s : extracted )	{
					if( !StringUtils.isEmpty(s) )
						results.add(Uri.decode(s));
				}

				decoded = results.toArray(new String[results.size()]);
			}
		}

		return decoded;
	}

	/**
	 * Any failure while opening or reading discards the numbers found so far and returns an empty
	 * list, after closing the reader.
	 */
	public static List<String> readNumbersFromCsv(final String csvFile) {

		LineReader r = null;
		try {
			r = LineReader.open(csvFile);

			final List<String> numbers = new ArrayList<String>();

			for( String line; (line = r.readLine()) != null; )
				extractNumbers(line, numbers);

			r.close();

			return numbers;
		}
		catch(Exception e) {
			Logger.error("CSVNumberParser", e);
			if( r != null ) {
				try { r.close(); } catch(Exception ignored) { }
			}
		}

		return Collections.emptyList();
	}
}
