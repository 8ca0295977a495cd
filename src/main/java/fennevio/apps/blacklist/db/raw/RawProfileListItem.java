/*
 * Row of profile_lists linking a list to a profile, with its own order, an optional action chain
 * and a disabled flag.
 */
package fennevio.apps.blacklist.db.raw;

import fennevio.apps.blacklist.utils.ListScope;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "profile_lists")
public class RawProfileListItem extends PersistentDbObject {

    public static final String _actionChainId = "actionChainId";
    public static final String _disabled = "disabled";
    public static final String _listId = "listId";
    public static final String _prio = "prio";
    public static final String _profileId = "profileId";
    public static final String _useActionsFrom = "useActionsFrom";

    @ColumnDef public int listId;
    @ColumnDef public long prio;
    @ColumnDef public int profileId;
    /**
     * Set to -1 in both the field and the column default, so rows with no chain given agree on
     * that value.
     */
    @ColumnDef(defaultValue = "-1") public int actionChainId = -1;
    /**
     * Stores the ListScope ordinal, Profile by default, so reordering ListScope constants changes
     * what saved rows mean.
     */
    @ColumnDef public int useActionsFrom = ListScope.Profile.ordinal();
    @ColumnDef(defaultValue = "0") public boolean disabled = false;
}
