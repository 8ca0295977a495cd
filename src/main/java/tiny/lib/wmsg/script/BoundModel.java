/*
 * Fills the annotated fields of a subclass from a Map or List passed to the constructor. Only
 * fields declared directly on the runtime class and marked with JsonField are considered. Each is
 * looked up by its key when the value is a Map, or by its index when it is a List, and bindField
 * stores what was found. A null value leaves bound false and sets no fields.
 */
package tiny.lib.wmsg.script;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.StringUtils;

@SuppressWarnings({"unchecked"})
public class BoundModel {
	public Object value;
	public final boolean bound;

	public BoundModel(Object value) {
		this.value = value;

		if (value == null) {
			this.bound = false;
		}
		else {
			this.bound = true;

			Field[] fields = getClass().getDeclaredFields();

			for (Field field : fields) {
				JsonField jsonField = field.getAnnotation(JsonField.class);

				if (jsonField == null) {
					continue;
				}

				if (value instanceof Map<?, ?> && StringUtils.isNotEmpty(jsonField.key())) {
					field.setAccessible(true);

					Object v = ((Map<String, Object>)value).get(jsonField.key());

					bindField(field, v);
				}
				else if (value instanceof List<?> && jsonField.index() >= 0) {
					// An index past the end of the list leaves the field at its initial value,
					// while a missing map key stores null.
					if (((List<Object>)value).size() > jsonField.index()) {
						bindField(field, ((List<Object>)value).get(jsonField.index()));
					}
				}
			}
		}
	}

	private void bindField(Field field, Object value) {
		try {
			field.setAccessible(true);

			// isAssignableFrom(Value.class) is true for Value and its supertypes, so a field typed
			// Value or Object keeps the wrapper; other field types get the unwrapped get() result.
			if (field.getType().isAssignableFrom(Value.class) && value instanceof Value) {
				field.set(this, value);
			}
			else if (value instanceof Value) {
				field.set(this, ((Value)value).get());
			}
			else {
				field.set(this, value);
			}
		}
		catch (IllegalAccessException e) {
			Logger.error("Error", e);
		}
	}
}
