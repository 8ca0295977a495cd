/*
 * Maps each cursor column position to the entity field read from it, so a row can be filled by
 * column index. Simple and array fields are mapped by name; relation fields make construction
 * fail.
 */
package tiny.lib.sorm;

import android.database.Cursor;

public class ColumnMap {
    ColumnInfo columns[];

    /**
     * Compiles cursor metadata into map, providing fast access descendants of {@link PersistentDbObject} base
     * to cursor fields
     */
    public ColumnMap(EntityMetadata info, Cursor cursor) {
        int count = cursor.getColumnCount();

        // One slot per cursor column; slots whose column matches no field stay null.
        columns = new ColumnInfo[count];
        for (int i = 0; i < count; ++i) {
            columns[i] = null;
        }

        mapColumns(info.simpleFields, cursor);
        mapColumns(info.arrayFields, cursor);

        // Checked after mapping, so any entity declaring relation or array-relation fields is
        // rejected whatever the cursor holds.
        if (info.relationFields.length > 0 || info.arrayRelationFields.length > 0) {
            throw new RuntimeException("DeSerializing fields of type PersistentObject does not supported");
        }
    }

    private void mapColumns(ColumnInfo[] fs, Cursor cursor) {
        for (ColumnInfo f : fs) {
            // A column missing from the cursor gives -1 and the field is skipped.
            int index = cursor.getColumnIndex(f.name);
            if (index >= 0) {
                columns[index] = f;

                // Only arrays whose component type is parsable can be read back.
                if (f.typeInfo.isArray && !f.componentTypeInfo.isParsable()) {
                    throw new RuntimeException("DeSerializing of " + f.typeName + "[] does not supported");
                }
            }
        }
    }
}
