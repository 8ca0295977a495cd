/*
 * A named, optionally unique index over ordered IndexColumn entries, usable only as a member of
 * another annotation.
 */
package tiny.lib.sorm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface IndexDef {
    String name();

    boolean unique() default false;

    IndexColumn[] columns();
}
