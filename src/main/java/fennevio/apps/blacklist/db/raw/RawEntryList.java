/*
 * Row of lists naming a list and the action chain it uses; actionChainId is -1 both in new objects
 * and in the column default.
 */
package fennevio.apps.blacklist.db.raw;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "lists")
public class RawEntryList extends PersistentDbObject {
    public static final String _actionChainId = "actionChainId";
    public static final String _name = "name";

    @ColumnDef
    public String name;

    @ColumnDef(defaultValue = "-1")
    public int actionChainId = -1;
}
