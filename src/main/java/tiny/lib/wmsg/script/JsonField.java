package tiny.lib.wmsg.script;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Set key to bind from a map, or index to bind from a list.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonField {
	/**
	 * name of field in json map.
	 */
	String key() default "";

	/**
	 * index in json array.
	 */
	int index() default -1;
}
