package tiny.lib.misc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout ("R.layout.name") of an activity's content or of a fragment's view, with the
 * fragment's optional loading layout shown while the content loads lazily.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FragmentLayout {
    String layout();

    String loadingLayout() default "";

    String customView() default "";

    boolean lazy() default false;
}
