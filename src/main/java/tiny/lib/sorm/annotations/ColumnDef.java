/*
 * A field-level runtime annotation whose members hold a column's name, its key and auto-increment
 * flags, and its null, read-only and default settings.
 */
package tiny.lib.sorm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a column; defaultValue is raw SQL.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnDef {
    String columnName() default "";

    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    boolean nullable() default true;

    boolean readOnly() default false;

    String defaultValue() default "";
}
