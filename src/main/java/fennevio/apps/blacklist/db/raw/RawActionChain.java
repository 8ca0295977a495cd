/*
 * Persistent row of the action_chains table holding a chain's name and a public flag; the
 * underscore constants give the column names for queries.
 */
package fennevio.apps.blacklist.db.raw;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "action_chains")
public class RawActionChain extends PersistentDbObject {
    public static final String _isPublic = "isPublic";
    public static final String _name = "name";
    @ColumnDef
    public boolean isPublic;
    @ColumnDef
    public String name;
}
