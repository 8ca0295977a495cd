/*
 * Computes once per class the type facts the mapper branches on: numeric or boolean kind, enum
 * constants, array, string and entity flags, a valueOf(String) parser from DbEntity's table, and
 * any no-argument constructor. Primitive and boxed forms set the same kind flag.
 */
package tiny.lib.sorm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

// reflection facts about a field's type

public class FieldType {
    public final Class<?> type;
    public final boolean isPrimitive;
    public final boolean isByte;
    public final boolean isShort;
    public final boolean isInt;
    public final boolean isLong;
    public final boolean isFloat;
    public final boolean isDouble;
    public final boolean isBoolean;

    public final boolean isEnum;
    public final Object[] enumConstants;
    public final boolean isArray;
    public final boolean isString;
    public final boolean isEntityType;

    public final Method valueOfMethod;

    private final Constructor<?> defaultConstructor;

    public FieldType(Class<?> clazz) {
        this.type = clazz;

        this.isPrimitive = clazz.isPrimitive();

        // Both int and Integer set isInt, while isPrimitive is true only for int.
        this.isByte = clazz == byte.class || clazz == Byte.class;
        this.isShort = clazz == short.class || clazz == Short.class;
        this.isInt = clazz == int.class || clazz == Integer.class;
        this.isLong = clazz == long.class || clazz == Long.class;
        this.isFloat = clazz == float.class || clazz == Float.class;
        this.isDouble = clazz == double.class || clazz == Double.class;
        this.isBoolean = clazz == boolean.class || clazz == Boolean.class;

        this.isEnum = clazz.isEnum();
        // Null for classes that are not enums.
        this.enumConstants = clazz.getEnumConstants();

        this.isArray = clazz.isArray();

        this.isString = clazz == String.class;
        // True for DbEntity itself and any subclass.
        this.isEntityType = DbEntity.class.isAssignableFrom(clazz);

        // Null for types missing from the table, such as float or String.
        this.valueOfMethod = DbEntity.valueOfMethods.get(clazz);

        Constructor<?> defaultConstructor = null;

        // Primitives have no constructors; a class without a no-argument constructor leaves this
        // null.
        if (!this.isPrimitive) {
            try {
                defaultConstructor = clazz.getDeclaredConstructor();
                defaultConstructor.setAccessible(true);
            } catch (NoSuchMethodException e1) {
            }
        }

        this.defaultConstructor = defaultConstructor;
    }

    public boolean isIntegralOrEnum() {
        // Enums are grouped with the integral kinds; boolean is not.
        return isInt || isLong || isByte || isShort || isEnum;
    }

    public boolean isFloatingPoint() {
        return isFloat || isDouble;
    }

    /**
     * True when items of this type can be read back from text, as array items are stored.
     */
    public boolean isParsable() {
        // True only for byte, short, int and long in either form.
        return valueOfMethod != null;
    }

}
