/*
 * Persistent row of the log table recording a handled call or SMS, indexed on type and date.
 * onRead and onWrite convert the stored integer codes to and from itemType and eventType. Save,
 * insert and delete are overridden to notify static observers after a successful change, so
 * listeners added with addObserver learn of row changes made through these methods.
 */
package fennevio.apps.blacklist.db.raw;

import tiny.lib.misc.utils.ChangeListener;
import tiny.lib.misc.utils.ChangeNotifier;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.IndexDef;
import tiny.lib.sorm.annotations.TableIndexes;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "log")
@TableIndexes(indexes = @IndexDef(
        name = "log_type",
        columns = {
                @IndexColumn(name = "type"),
                @IndexColumn(name = "date")
        }
))
public class RawLogItem extends PersistentDbObject {

    public static final String _cachedName = "cachedName";
    public static final String _cachedType = "cachedType";
    public static final String _data = "data";
    public static final String _date = "date";
    public static final String _groupKey = "groupKey";
    public static final String _isReaded = "isReaded";
    public static final String _noGenName = "noGenName";
    public static final String _number = "number";
    public static final String _rawEventType = "rawEventType";
    public static final String _reasonList = "reasonList";
    public static final String _reasonProfile = "reasonProfile";
    public static final String _type = "type";

    @ColumnDef
    public String cachedName;
    @ColumnDef
    public String cachedType;
    @ColumnDef
    public String data;
    @ColumnDef
    public long date;
    @ColumnDef
    public String groupKey;
    @ColumnDef
    public String number;
    @ColumnDef
    public String reasonList;
    @ColumnDef
    public String reasonProfile;
    @ColumnDef
    private int type;

    @ColumnDef(defaultValue = "0")
    private int rawEventType = 0;

    @ColumnDef
    public String noGenName = "";

    @ColumnDef(defaultValue = "1")
    public boolean isReaded = true;

    // Not stored directly; onWrite saves it as rawEventType.
    public CallEventType eventType;

    public LogItemType itemType;

    // Not a column: only onWrite touches it, defaulting it to Number, and onRead does not restore
    // it.
    public EntryType numberType;

    public boolean isReaddenInst = true;

    public boolean isUnreadExists = false;

    @Override
    protected void onRead() {
        super.onRead();
        itemType = LogItemType.fromCode(type);
        eventType = CallEventType.fromCode(rawEventType);
    }

    @Override
    protected void onWrite() {
        super.onWrite();
        // A null eventType is stored as Missed, while on read an unknown code becomes Incoming, so
        // the two fallbacks differ.
        rawEventType = eventType != null ? eventType.code : CallEventType.Missed.code;
        if (itemType == null)
            itemType = LogItemType.Call;
        if (numberType == null)
            numberType = EntryType.Number;
        type = itemType.code;
    }

    // Shared by all instances, so an observer added once hears about changes to any log row.
    private static final ChangeNotifier<RawLogItem> observableHelper
            = new ChangeNotifier<RawLogItem>();

    public static void addObserver(ChangeListener<RawLogItem> listener) {
        observableHelper.addListener(listener);
    }

    public static void removeObserver(ChangeListener<RawLogItem> listener) {
        observableHelper.removeListener(listener);
    }

    @Override
    public int saveInto(DbSession session, String table) {
        // Taken before calling super, whose save may change it; a new row gets no update notice
        // here, only rows that already existed are reported as updated.
        final boolean isNew = isNew();
        int result = super.saveInto(session, table);
        if (result > 0 && !isNew)
            observableHelper.notifyUpdated(this);
        return result;
    }

    @Override
    public int insertRow(DbSession session, String table) {
        int result = super.insertRow(session, table);
        // Listeners are told only when the insert reports a positive result.
        if (result > 0)
            observableHelper.notifyInserted(this);
        return result;
    }

    @Override
    public boolean deleteRow(DbSession session, String table) {
        boolean result = super.deleteRow(session, table);
        // A failed delete notifies no one.
        if (result)
            observableHelper.notifyDeleted(this);
        return result;
    }
}
