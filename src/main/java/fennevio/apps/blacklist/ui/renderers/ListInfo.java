/*
 * Load result for a list-item row: the entry count, the chain icon ids and the chain id they came
 * from.
 */
package fennevio.apps.blacklist.ui.renderers;

import java.util.ArrayList;

class ListInfo
{
    int                 count;
    ArrayList<Integer>  ids;
    int                 profileId;

    public ListInfo(int cnt, ArrayList<Integer> extraIds, int profileId)
    {
        count = cnt;
        ids = extraIds == null ? new ArrayList<Integer>() : extraIds;
        this.profileId = profileId;
    }
}
