/*
 * Row of num_notify pairing a number with a count and a notify flag; new objects start with an
 * empty number, count zero and notifying on.
 */
package fennevio.apps.blacklist.db.raw;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "num_notify")
public class RawNotifyNumber extends PersistentDbObject {

    public static final String _ncount = "ncount";
    public static final String _number = "number";
    public static final String _shouldNotify = "shouldNotify";

    @ColumnDef
    public String number = "";
    @ColumnDef
    public int ncount = 0;
    @ColumnDef
    public boolean shouldNotify = true;

}
