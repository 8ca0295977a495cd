/*
 * Row of private_queue holding one queued call or SMS event for a number, with a time, cached
 * name, group key and reason fields; an index on number and type serves lookups by both. onWrite
 * stores itemType as the type code and onRead restores it.
 */
package fennevio.apps.blacklist.db.raw;

import fennevio.apps.blacklist.actions.ReasonType;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.IndexDef;
import tiny.lib.sorm.annotations.TableIndexes;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "private_queue")
@TableIndexes(indexes = @IndexDef(
        name = "private_queue_number",
        columns = {
                @IndexColumn(name = "number"),
                @IndexColumn(name = "type")
        }
))
public class RawPrivateQueue extends PersistentDbObject {

    public static final String _cachedName = "cachedName";
    public static final String _groupKey = "groupKey";
    public static final String _noGenName = "noGenName";
    public static final String _number = "number";
    public static final String _reasonList = "reasonList";
    public static final String _reasonProfile = "reasonProfile";
    public static final String _time = "time";
    public static final String _type = "type";

    @ColumnDef
    public String cachedName;
    @ColumnDef
    public String groupKey;
    @ColumnDef
    public String noGenName;
    @ColumnDef public String number;
    @ColumnDef public String reasonList;
    @ColumnDef public String reasonProfile;
    @ColumnDef public long time;
    @ColumnDef private int type;

    // Not a column; a null value is saved as Call and onWrite also sets it on the object.
    public ReasonType itemType;

    @Override
    protected void onWrite() {
        super.onWrite();
        if (itemType == null)
            itemType = ReasonType.Call;
        type = itemType.code;
    }

    @Override
    protected void onRead() {
        super.onRead();
        // Only the code is stored, so itemType is rebuilt by ReasonType.fromCode on each read.
        itemType = ReasonType.fromCode(type);
    }

}
