package fennevio.apps.blacklist.ui.renderers;

import java.util.ArrayList;

/**
 * Result of EntryListRenderer.loadCounts: the entry count and the collected chain ids.
 */
class EntryCounts
{
    int                 count;
    ArrayList<Integer>  ids;

    public EntryCounts(int cnt, ArrayList<Integer> i)
    {
        count = cnt;
        ids = i;
    }
}
