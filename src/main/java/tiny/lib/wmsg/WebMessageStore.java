/*
 * Persisted row for one message in table "wmsgs", indexed by messageId. data holds the script
 * JSON. showCount and lastShow, in epoch milliseconds, are read by the repeat and interval rules
 * and updated by MessageRule on each show.
 */
package tiny.lib.wmsg;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.IndexDef;
import tiny.lib.sorm.annotations.TableIndexes;
import tiny.lib.sorm.annotations.TableName;

@TableName("wmsgs")
@TableIndexes(@IndexDef(name = "msgid_index", columns = {@IndexColumn(name = WebMessageStore._messageId)}))
public class WebMessageStore extends PersistentDbObject {
    public static final String _messageId = "messageId";

    @ColumnDef
    public long messageId;

    @ColumnDef
    public int showCount;

    @ColumnDef
    public long lastShow;

    @ColumnDef
    public String data;
}
