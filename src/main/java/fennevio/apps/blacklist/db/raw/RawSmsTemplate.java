/*
 * Row of sms_templates holding one text; isActionEnabled asks BlacklistDao's hasActionChainItem,
 * on each call, with SendSms, 4 and this template's _id.
 */
package fennevio.apps.blacklist.db.raw;

import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.BlacklistDao;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "sms_templates")
public class RawSmsTemplate extends PersistentDbObject {

    @ColumnDef public String text;

    public boolean isActionEnabled() {
        return BlacklistDao.getInstance().hasActionChainItem(ActionType.SendSms, 4, _id);
    }
}
