/*
 * Row of call_counter holding a phone number, a count and a time; an index on number serves
 * lookups by number, and the underscore constants name the columns.
 */
package fennevio.apps.blacklist.db.raw;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.IndexDef;
import tiny.lib.sorm.annotations.TableIndexes;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "call_counter")
@TableIndexes(indexes = {
        @IndexDef(name = "call_number", columns = @IndexColumn(name = "number"))
})
public class RawCallCounter extends PersistentDbObject {
    public static final String _count = "count";
    public static final String _number = "number";
    public static final String _time = "time";

    @ColumnDef
    public long count;
    @ColumnDef
    public String number;
    @ColumnDef
    public long time;
}
