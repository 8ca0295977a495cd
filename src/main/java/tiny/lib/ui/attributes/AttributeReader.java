/*
 * Static helpers that read one raw attribute from an XML AttributeSet by namespace and name, and
 * return the caller's default when the set is null or lacks the attribute. The three-argument
 * forms fix the namespace to the Android one and delegate to the four-argument forms.
 */
package tiny.lib.ui.attributes;

import android.util.AttributeSet;

public class AttributeReader {

	// android namespace
	public static String getStringAttribute(AttributeSet attrs, String name, String def) {
		// Only attributes in the Android namespace are found through these overloads.
		return getStringAttribute(attrs, "http://schemas.android.com/apk/res/android", name, def);
	}

	public static boolean getBooleanAttribute(AttributeSet attrs, String name, boolean def) {
		return getBooleanAttribute(attrs, "http://schemas.android.com/apk/res/android", name, def);
	}

	public static int getIntAttribute(AttributeSet attrs, String name, int def) {
		return getIntAttribute(attrs, "http://schemas.android.com/apk/res/android", name, def);
	}

	public static int getResourceAttribute(AttributeSet attrs, String name, int def) {
		return getResourceAttribute(attrs, "http://schemas.android.com/apk/res/android", name, def);
	}

	// with namespace
	public static String getStringAttribute(AttributeSet attrs, String namespace, String name, String def) {
		String value = def;
		// Both a null set and an absent attribute yield def.
		if (attrs != null) {
			String attr = attrs.getAttributeValue(namespace, name);
			if (attr != null) {
				value = attr;
			}
		}
		return value;
	}

	public static boolean getBooleanAttribute(AttributeSet attrs, String namespace, String name, boolean def) {
		boolean value = def;
		if (attrs != null) {
			// The AttributeSet call applies def itself when the attribute is absent, so the null
			// check only guards attrs.
			value = attrs.getAttributeBooleanValue(namespace, name, def);
		}
		return value;
	}

	public static int getIntAttribute(AttributeSet attrs, String namespace, String name, int def) {
		int value = def;
		if (attrs != null) {
			value = attrs.getAttributeIntValue(namespace, name, def);
		}
		return value;
	}

	public static int getResourceAttribute(AttributeSet attrs, String namespace, String name, int def) {
		int value = def;
		if (attrs != null) {
			// Returns the resource id the attribute references, or def when it is not a resource
			// reference.
			value = attrs.getAttributeResourceValue(namespace, name, def);
		}
		return value;
	}
}
