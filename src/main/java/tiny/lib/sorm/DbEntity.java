/*
 * Base class for persisted objects, plus process-wide static tables: valueOf parsers for integral
 * types, zero values for primitives and a per-class EntityMetadata cache filled by infoFor.
 * writeToParcel and readFromParcel serialise fields in the order the metadata lists them: class
 * name, simple fields, array fields, single related entities, then arrays of related entities,
 * recursing into each related entity. Reading must mirror that exact order or every later value
 * shifts. copyTo reuses that round trip, and describe builds a readable dump. The static block
 * needs AppContext to already hold a context, since the class loader comes from it.
 */
package tiny.lib.sorm;

import android.os.Parcel;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;

import tiny.lib.misc.AppContext;
import tiny.lib.sorm.error.DatabaseException;

public class DbEntity {
    /**
     * Covers byte, short, int and long in both primitive and boxed form; FieldType.valueOfMethod
     * is looked up here, so other types get no parser.
     */
    static HashMap<Class<?>, Method> valueOfMethods = new HashMap();

    /**
     * Zero value per primitive, used by ColumnInfo.setValue when null is set on a primitive field;
     * char has no entry.
     */
    static HashMap<Class<?>, Object> primitivesDefaultValues;

    /**
     * Filled only by infoFor, keyed by Class and by Class.getName().
     */
    private static HashMap<Class<?>, EntityMetadata> itemsByClass;
    private static HashMap<String, EntityMetadata> itemsByClassName;

    /**
     * Handed to Parcel.readValue in readFromParcel for loading classes of stored values.
     */
    private static ClassLoader classLoader;

    static {
        try {
            valueOfMethods.put(byte.class, Byte.class.getMethod("valueOf", String.class));
            valueOfMethods.put(short.class, Short.class.getMethod("valueOf", String.class));
            valueOfMethods.put(int.class, Integer.class.getMethod("valueOf", String.class));
            valueOfMethods.put(long.class, Long.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Byte.class, Byte.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Short.class, Short.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Integer.class, Integer.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Long.class, Long.class.getMethod("valueOf", String.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        for (Method method : valueOfMethods.values()) {
            method.setAccessible(true);
        }

        primitivesDefaultValues = new HashMap<>();
        primitivesDefaultValues.put(byte.class, (byte) 0);
        primitivesDefaultValues.put(short.class, (short) 0);
        primitivesDefaultValues.put(int.class, 0);
        primitivesDefaultValues.put(long.class, 0L);
        primitivesDefaultValues.put(boolean.class, false);
        primitivesDefaultValues.put(double.class, 0.0d);
        primitivesDefaultValues.put(float.class, 0.0f);

        itemsByClass = new HashMap<>();
        itemsByClassName = new HashMap<>();

        classLoader = AppContext.getContext().getClassLoader();
    }

    protected DbEntity() {
    }

    /**
     * For a.b.Foo this gives Foo and for a.b.Outer$Inner it gives Outer$Inner; primitive names
     * like int have no package and are returned unchanged.
     */
    final static String getSimpleClassName(Class<?> aClass) {
        String className = aClass.getName();

        if (!aClass.isPrimitive()) {
            int lastDot = className.lastIndexOf('.');

            if (lastDot >= 0) {
                className = className.substring(lastDot + 1);
            }
        }

        return className;
    }

    /**
     * Synchronized on DbEntity.class, so one class never gets two metadata objects; the first call
     * builds and caches it, later calls return the same instance.
     */
    public synchronized static EntityMetadata infoFor(Class<?> aClass) {
        EntityMetadata itemInfo = itemsByClass.get(aClass);
        if (itemInfo == null) {
            itemInfo = new EntityMetadata(aClass);

            itemsByClass.put(aClass, itemInfo);
            itemsByClassName.put(aClass.getName(), itemInfo);
        }

        return itemInfo;
    }

    /**
     * Table name of a class without a TableName annotation: its simple class name.
     */
    static String defaultTableName(Class<?> aClass) {
        return getSimpleClassName(aClass);
    }

    protected EntityMetadata getEntityInfo() {
        return infoFor(getClass());
    }

    /**
     * Hook run before any field is written to a parcel; does nothing unless overridden.
     */
    protected void onWrite() {
    }

    /**
     * Hook run after every field has been read from a parcel, only if reading succeeded.
     */
    protected void onRead() {
    }

    public void copyTo(DbEntity dest) {
        // An exact class match is required, so a subclass instance is rejected, because
        // readFromParcel checks the stored class name.
        if (dest.getClass() != getClass()) {
            throw new RuntimeException("Can't do copyTo() from " + getClass() + " to " + dest.getClass());
        }

        Parcel tempParcel = Parcel.obtain();

        try {
            // write this object to parcel
            this.writeToParcel(tempParcel);
            // Rewinds so dest starts reading at the class name written first.
            tempParcel.setDataPosition(0);

            // read that to dest
            dest.readFromParcel(tempParcel);
        } finally {
            // In finally, so the parcel goes back to the pool even if reading throws.
            tempParcel.recycle();
        }
    }

    public Parcel writeToParcel(Parcel parcel) {
        onWrite();

        try {
            EntityMetadata entityInfo = getEntityInfo();

            // add class name
            parcel.writeString(entityInfo.className);

            // write all fields into parcel

            for (ColumnInfo columnInfo : entityInfo.simpleFields) {
                parcel.writeValue(columnInfo.getValue(this));
            }

            for (ColumnInfo columnInfo : entityInfo.arrayFields) {
                parcel.writeValue(columnInfo.getValue(this));
            }

            for (ColumnInfo columnInfo : entityInfo.relationFields) {
                DbEntity objValue = (DbEntity) columnInfo.getValue(this);

                // A 0 or 1 marker precedes each related entity so readFromParcel knows whether
                // nested data follows.
                parcel.writeInt(objValue == null ? 0 : 1);
                if (objValue != null) {
                    objValue.writeToParcel(parcel);
                }
            }

            for (ColumnInfo columnInfo : entityInfo.arrayRelationFields) {
                Object arr = columnInfo.getValue(this);

                if (arr == null) {
                    // A -1 length marks a null array, kept apart from an empty one written as 0;
                    // an array of two whose second item is null writes 2, 1, the first entity,
                    // then 0.
                    parcel.writeInt(-1);
                } else {
                    int len = Array.getLength(arr);

                    parcel.writeInt(len);

                    for (int index = 0; index < len; index++) {
                        DbEntity objValue = (DbEntity) Array.get(arr, index);

                        parcel.writeInt(objValue == null ? 0 : 1);
                        if (objValue != null) {
                            objValue.writeToParcel(parcel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection or nested failure is wrapped in DatabaseException naming this class.
            throw new DatabaseException("Error writing object " + getClass().getName() + " to parcel", e);
        }

        return parcel;
    }

    public <T extends DbEntity> T readFromParcel(Parcel parcel) {
        try {
            EntityMetadata entityInfo = getEntityInfo();

            String className = parcel.readString();
            // Stops data written for another class from being read field by field into this one.
            if (!entityInfo.className.equals(className)) {
                throw new DatabaseException("Restoring " + entityInfo.className + " but data is " + className);
            }

            for (ColumnInfo columnInfo : entityInfo.simpleFields) {
                Object value = parcel.readValue(classLoader);

                // An Integer read for an enum field is treated as an ordinal: 2 becomes the third
                // constant, and an ordinal with no matching constant leaves null.
                if (value instanceof Integer && columnInfo.typeInfo.isEnum) {
                    int intOrdinal = (Integer) value;
                    value = null;

                    for (Object constant : columnInfo.typeInfo.enumConstants) {
                        if (((Enum<?>) constant).ordinal() == intOrdinal) {
                            value = constant;
                            break;
                        }
                    }
                }

                columnInfo.setValue(this, value);
            }

            for (ColumnInfo columnInfo : entityInfo.arrayFields) {
                columnInfo.setValue(this, parcel.readValue(classLoader));
            }

            for (ColumnInfo columnInfo : entityInfo.relationFields) {
                DbEntity objValue = null;

                if (parcel.readInt() != 0) {
                    // A fresh instance of the field's declared type is made from its metadata and
                    // filled recursively from the bytes that follow.
                    objValue = infoFor(columnInfo.fieldType).newInstance();
                    objValue.readFromParcel(parcel);
                }

                columnInfo.setValue(this, objValue);
            }

            for (ColumnInfo columnInfo : entityInfo.arrayRelationFields) {
                int arrayLen = parcel.readInt();

                // A negative length is the null-array marker written by writeToParcel.
                if (arrayLen < 0) {
                    columnInfo.setValue(this, null);
                } else {
                    // Created with the component type so the result can be assigned to the typed
                    // array field.
                    Object newArr = Array.newInstance(columnInfo.componentType, arrayLen);

                    for (int index = 0; index < arrayLen; index++) {
                        DbEntity objValue = null;

                        if (parcel.readInt() != 0) {
                            objValue = columnInfo.getComponentEntityInfo().newInstance();
                            objValue.readFromParcel(parcel);
                        }

                        Array.set(newArr, index, objValue);
                    }

                    columnInfo.setValue(this, newArr);
                }
            }
        } catch (Exception e) {
            throw new DatabaseException("Error reading object " + getClass().getName() + " from parcel", e);
        }

        // Runs only after all four field groups are set without an exception.
        onRead();

        // Unchecked cast: T is chosen by the caller and must match this object's class.
        return (T) this;
    }

    public String describe(boolean deep) {
        StringBuilder result = new StringBuilder();

        EntityMetadata info = getEntityInfo();

        // Uses the metadata's table name as the label, not the class name.
        String className = info.tableName;

        result.append(className);
        result.append("@").append(Integer.toHexString(hashCode()));

        // An entity with no fields at all prints just Name@hash, with no braces.
        boolean hasFields = info.simpleFields.length > 0 || info.arrayFields.length > 0 || info.relationFields.length > 0 || info.arrayRelationFields.length > 0;

        if (!hasFields) {
            return result.toString();
        }

        // start fields
        result.append(" {");

        try {
            for (ColumnInfo columnInfo : info.simpleFields) {
                result.append(String.format("%s:%s, ", columnInfo.name, columnInfo.getValue(this)));
            }

            for (ColumnInfo columnInfo : info.arrayFields) {
                Object arr = columnInfo.getValue(this);

                result.append(String.format("%s:[%s", columnInfo.name, getSimpleClassName(columnInfo.componentType)));

                // Shallow mode prints only the component type, as tags:[String], and a null array
                // as tags:[String (null)].
                if (arr == null || !deep) {
                    if (arr == null) {
                        result.append(" (null)");
                    }

                    result.append("], ");
                } else {
                    // Deep mode prints identity, count and items, as tags:[String@1a2b cnt=2 x,
                    // y].
                    result.append('@').append(Integer.toHexString(arr.hashCode()));

                    int len = Array.getLength(arr);

                    result.append(" cnt=").append(len).append(" ");

                    for (int i = 0; i < len; i++) {
                        if (i > 0) {
                            result.append(", ");
                        }

                        Object item = Array.get(arr, i);
                        result.append(item == null ? "(null)" : item.toString());
                    }

                    result.append("], ");
                }
            }

            for (ColumnInfo columnInfo : info.relationFields) {
                DbEntity item = (DbEntity) columnInfo.getValue(this);

                result.append(String.format("%s:%s, ", columnInfo.name, item == null ? "(null)" : item.describe(deep)));
            }

            for (ColumnInfo columnInfo : info.arrayRelationFields) {
                Object arr = columnInfo.getValue(this);

                result.append(String.format("%s:[%s", columnInfo.name, getSimpleClassName(columnInfo.componentType)));

                if (arr == null || !deep) {
                    if (arr == null) {
                        result.append(" (null)");
                    }

                    result.append("], ");
                } else {
                    result.append('@').append(Integer.toHexString(arr.hashCode()));

                    int len = Array.getLength(arr);

                    result.append(" cnt=").append(len).append(" ");

                    for (int i = 0; i < len; i++) {
                        if (i > 0) {
                            result.append(", ");
                        }

                        DbEntity item = (DbEntity) Array.get(arr, i);
                        result.append(item == null ? "(null)" : item.describe(deep));
                    }

                    result.append("], ");
                }
            }
        } catch (Exception e) {
            // A failure ends the dump early, but the text gathered so far is still returned.
            e.printStackTrace();
        }

        // Removes the trailing comma and space left after the last field before closing the brace.
        result.delete(result.length() - 2, result.length());
        result.append("}");

        return result.toString();
    }

    @Override
    public String toString() {
        // Shallow dump: arrays show only their component type, while single related entities are
        // still described shallowly.
        return describe(false);
    }
}
