package tiny.lib.misc.utils;

import java.lang.reflect.Field;

import tiny.lib.log.Logger;

/**
 * The Class FieldAccessor.
 */
public class FieldAccessor {

	/** The has field. */
	public final boolean hasField;
	
	/** The field. */
	public final Field field;

	/**
	 * Instantiates a new field accessor.
	 *
	 * @param method the field
	 */
	public FieldAccessor(Field method) {
		// A null field is accepted: hasField records whether one exists, and setAccessible is
		// called only then, so non-public fields can also be read.
		hasField = method != null;
		this.field = method;
		if (hasField) {
			this.field.setAccessible(true);
		}
	}

	/**
	 * Gets the field value.
	 *
	 * @param <T> the generic type
	 * @param obj the obj
	 * @return the object
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(Object obj) {
		// Any failure, including a null field, a wrong target or a failed cast, is logged and
		// yields null instead of throwing.
		T result = null;
		try {
			result = (T) field.get(obj);
		} catch (Exception e) {
			Logger.logExceptionFormat("Reflector.F(%s).get(%s)", e, new Object[]{field != null ? field.getName() : null, obj});
		}
		return result;
	}

	/**
	 * Gets the int.
	 *
	 * @param obj the obj
	 * @return the int
	 */
	public int getInt(Object obj) {
		// On any failure the result stays 0, which looks the same as a stored zero.
		int result = 0;
		try {
			result = field.getInt(obj);
		} catch (Exception e) {
			Logger.logExceptionFormat("Reflector.F(%s).getInt(%s)", e, new Object[]{field != null ? field.getName() : null, obj});
		}
		return result;
	}
}
