/*
 * Wraps a reflective constructor that may be null; present records whether one exists, and a
 * non-null one is made accessible.
 */
package tiny.lib.misc.utils;

import java.lang.reflect.Constructor;

public class ConstructorHolder {
	public final boolean present;
	public final Constructor constructor;

	ConstructorHolder(Constructor c) {
		present = c != null;
		constructor = c;
		if (c != null) {
			c.setAccessible(true);
		}
	}
}
