/*
 * Wraps one reflected field, made accessible once here, and precomputes its type facts, its
 * ColumnDef column name and read-only flag, and whether the field or its array component type is
 * an entity. getValue and setValue read and write that field on a given object. The component
 * type's EntityMetadata is fetched from DbEntity's cache on first request and then kept.
 */
package tiny.lib.sorm;

import java.lang.reflect.Field;

import tiny.lib.log.Logger;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.Persistent;

public class ColumnInfo {

    public final Field field;
    public final Class<?> fieldType;
    public final String name;
    public final String typeName;

    public final FieldType typeInfo;

    // annotation
    public final boolean isAnnotated;
    public final String columnName;
    // never written by toContentValues
    public final boolean readOnly;

    // entity info of the component type, looked up on first use
    private EntityMetadata cachedEntityInfo;

    public final boolean isEntity;

    public final Class<?> componentType;
    public final FieldType componentTypeInfo;
    public final String componentTypeName;
    public final boolean isComponentEntity;
    // relations get no table column
    public final boolean ignored;

    public ColumnInfo(final Field field) {
        this.field = field;
        // Done once here so getValue and setValue can reach private fields.
        field.setAccessible(true);

        this.name = field.getName();
        this.fieldType = field.getType();
        this.typeName = fieldType.getName();

        this.typeInfo = new FieldType(fieldType);

        this.isEntity = typeInfo.isEntityType;

        // Null unless the field is an array; for a Foo[] field it is Foo.class.
        this.componentType = fieldType.getComponentType();

        // annotations
        this.isAnnotated = field.isAnnotationPresent(Persistent.class);

        ColumnDef an = field.getAnnotation(ColumnDef.class);

        // With no ColumnDef annotation, columnName stays null and readOnly is false.
        if (an != null && an.columnName() != null) {
            this.columnName = an.columnName();
        } else {
            this.columnName = null;
        }
        this.readOnly = an != null && an.readOnly();

        if (componentType == null) {
            this.componentTypeInfo = null;
            this.componentTypeName = null;
            this.isComponentEntity = false;
        } else {
            this.componentTypeInfo = new FieldType(componentType);
            this.componentTypeName = componentType.getName();

            // array of database entities?
            this.isComponentEntity = componentTypeInfo.isEntityType;
        }
        // A Foo[] field where Foo extends DbEntity has isEntity false but isComponentEntity true,
        // so it is ignored too.
        this.ignored = isEntity || isComponentEntity;
    }

    public Object getValue(Object object) throws IllegalAccessException {
        return field.get(object);
    }

    public void setValue(Object object, Object value) throws IllegalAccessException {
        try {
            // Field.set rejects null on a primitive field, so the type's zero is stored instead;
            // setting null on an int field stores 0.
            if (value == null && typeInfo.isPrimitive) {
                field.set(object, DbEntity.primitivesDefaultValues.get(fieldType));
            } else {
                this.field.set(object, value);
            }
        } catch (IllegalArgumentException e) {
            // Logs the mismatch, for example a String offered to an int field, then rethrows so
            // the caller still fails.
            Logger.logFormat("Can't set %s to %s", value == null ? "null" : value.getClass().getSimpleName(), fieldType.getSimpleName());
            throw e;
        }
    }

    /**
     * Synchronized so the null check and assignment happen together for this column.
     */
    public synchronized EntityMetadata getComponentEntityInfo() {
        if (cachedEntityInfo == null) {
            cachedEntityInfo = DbEntity.infoFor(componentType);
        }

        return cachedEntityInfo;
    }
}
