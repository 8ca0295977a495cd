/*
 * Row of notifications holding separate ticker, vibrate, icon, title and message settings for
 * calls and for SMS.
 */
package fennevio.apps.blacklist.db.raw;

import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.BlacklistDao;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "notifications")
public class RawNotificationSettings extends PersistentDbObject {

    @ColumnDef public String name;

    @ColumnDef public String callTicker;
    @ColumnDef public boolean callVibrate;
    @ColumnDef public String callIcon;
    @ColumnDef public String callTitle;
    @ColumnDef public String callMessage;
    @ColumnDef public String smsTicker;
    @ColumnDef public boolean smsVibrate;
    @ColumnDef public String smsIcon;
    @ColumnDef public String smsTitle;
    @ColumnDef public String smsMessage;

    /**
     * Queries BlacklistDao on every call, passing the Notification action type, 3 and this row's
     * _id; nothing is cached on the object.
     */
    public boolean isActionEnabled() {
        return BlacklistDao.getInstance().hasActionChainItem(ActionType.Notification, 3, _id);
    }
}
