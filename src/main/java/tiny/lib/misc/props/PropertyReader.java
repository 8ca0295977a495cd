package tiny.lib.misc.props;

import tiny.lib.misc.system.PropertyUtils;

/**
 * Typed reads of system properties.
 */
public class PropertyReader {

	/** The property as an int; def when it is not set. Throws when it is not a number. */
	public static int getInt(String key, int def) {
		String value = PropertyUtils.get(key);
		return value.length() == 0 ? def : Integer.parseInt(value.trim());
	}
}
