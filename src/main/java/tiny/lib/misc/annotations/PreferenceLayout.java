package tiny.lib.misc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The preference XML ("R.xml.name") of a preference screen, and the name of the shared
 * preferences it is stored in (given literally, as a string id or as a string resource name).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PreferenceLayout {
    String xml();

    String prefsName() default "";

    int sharedPreferencesNameRes() default 0;

    String sharedPreferencesNameResName() default "";
}
