package tiny.lib.misc.system;

import tiny.lib.misc.utils.MethodInvoker;
import tiny.lib.misc.utils.ReflectUtils;

/**
 * Reads system properties through the hidden android.os.SystemProperties.
 */
public class PropertyUtils {
	private static MethodInvoker getMethod;

	/** The property's value, "" when it is not set. */
	public static String get(String key) {
		if (getMethod == null) {
			getMethod = ReflectUtils.findMethod(ReflectUtils.findClass("android.os.SystemProperties"), "get", String.class);
		}
		String value = getMethod.invoke(null, key);
		return value != null ? value : "";
	}
}
