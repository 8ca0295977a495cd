package tiny.lib.misc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field that gets the preference whose key is the text of the string resource named by key
 * ("R.string.name"); the flags set the host as its click or change listener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PreferenceBind {
    String key();

    boolean required() default false;

    boolean clickListener() default false;

    boolean changeListener() default false;
}
