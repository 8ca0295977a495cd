/*
 * Reflection lookups that climb the superclass chain because getDeclared* only sees one class. The
 * find* methods return sentinel holders, or null for classes, instead of throwing; getMethod
 * throws NoSuchMethodException.
 */
package tiny.lib.misc.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
	/**
	 * Shared sentinels wrapping null, so callers test present or hasField instead of checking for
	 * null.
	 */
	public static final ConstructorHolder emptyConstructor = new ConstructorHolder(null);
	public static final MethodInvoker emptyMethod = new MethodInvoker((Method) null);
	public static final FieldAccessor emptyField = new FieldAccessor((Field) null);

	public static MethodInvoker findMethod(Class<?> what, String name, Class<?>... params) {
		while (true) {
			try {
				Method method = what.getDeclaredMethod(name, params);
				return new MethodInvoker(method);
			} catch (Exception ex) {
				// On a miss the search moves to the superclass, and it gives up once Object has
				// been searched.
				if (what != null && what != Object.class) {
					what = what.getSuperclass();
				} else {
					return emptyMethod;
				}
			}
		}
	}

	public static MethodInvoker getMethod(Class<?> what, String name, Class<?>... params) throws NoSuchMethodException {
		while (true) {
			try {
				Method method = what.getDeclaredMethod(name, params);
				return new MethodInvoker(method);
			} catch (Exception ex) {
				if (what != null && what != Object.class) {
					what = what.getSuperclass();
				} else {
					throw new NoSuchMethodException(String.format("Method %s not found in class %s", name,
							what != null ? what.getSimpleName() : null));
				}
			}
		}
	}

	public static FieldAccessor findField(Class<?> what, String name) {
		// findField stops before searching Object itself, and a null class returns emptyField at
		// once.
		while (what != null) {
			Field field;
			try {
				field = what.getDeclaredField(name);
				return new FieldAccessor(field);
			} catch (Exception ex) {
				what = what.getSuperclass();
				if (what == Object.class) {
					break;
				}
			}
		}
		return emptyField;
	}

	public static Class<?> findClass(String name) {
		Class<?> cls = null;
		try {
			// Any lookup failure is swallowed and reported as a null return.
			cls = Class.forName(name);
		} catch (Exception e) {
		}
		return cls;
	}

	public static Class<?> findClassInPackage(String packageName, String shortClassName) {
		return findClass(packageName + "." + shortClassName);
	}

	public static int getIntField(Class<?> what, String name, int def) {
		if (what != null) {
			FieldAccessor field = findField(what, name);
			if (field.hasField) {
				// A null instance reads the field as a static field.
				return field.getInt(null);
			}
		}
		return def;
	}

	public static String getStringField(Class<?> what, String name, String def) {
		if (what != null) {
			FieldAccessor field = findField(what, name);
			if (field.hasField) {
				return (String) field.get(null);
			}
		}
		return def;
	}
}
