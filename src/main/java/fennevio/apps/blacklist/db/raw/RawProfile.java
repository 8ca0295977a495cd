/*
 * Row of profiles giving a profile's name and the id of its action chain; the constants name the
 * columns for queries.
 */
package fennevio.apps.blacklist.db.raw;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "profiles")
public class RawProfile extends PersistentDbObject {

    public static final String _actionChainId = "actionChainId";
    public static final String _name = "name";

    @ColumnDef public String name;
    @ColumnDef public int actionChainId;
}
