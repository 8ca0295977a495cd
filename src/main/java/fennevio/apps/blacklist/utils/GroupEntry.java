/*
 * Represents a group as a CallerInfo that gets the group name as both constructor arguments, is
 * tagged EntryType.Group and has an index that defaults to zero.
 */
package fennevio.apps.blacklist.utils;

import fennevio.apps.blacklist.db.raw.EntryType;

public class GroupEntry extends CallerInfo
{
    public int index;

    public GroupEntry( final String groupName )
    {
        this( groupName, 0 );
    }

    public GroupEntry( final String groupName, final int index )
    {
        super( groupName, groupName );
        this.index = index;
        numberType = EntryType.Group;
    }
}
