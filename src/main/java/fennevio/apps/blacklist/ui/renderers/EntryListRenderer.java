/*
 * Renders an entry-list row with its name, an entry count and, when details are off, the icons of
 * the list's action chain. bindEntry shows whatever EntryCounts is stored for the item and
 * requests a load when none is stored or it is stale. onDataReady then computes the counts with
 * loadCounts and stores them before handing over to the superclass.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;

import java.util.ArrayList;

import tiny.lib.misc.app.ItemAdapter;

public class EntryListRenderer extends EntryRenderer<EntryList>
{
    /**
     * When true, the action-list icon and the chain icons are left out, and loadCounts skips
     * collecting chain ids.
     */
    final boolean showDetails;

    public EntryListRenderer(boolean details)
    {
        showDetails = details;
    }

    @Override
    protected void bindEntry(ItemAdapter<EntryList> adapter, EntryList item, int position, View view, GenericEntryViewHolder<EntryList> holder, int level, int flags)
    {
        holder.setTitle(item.list.name);

        if (!showDetails)
            holder.setAdvanced2Icon(R.drawable.ic_actions_list);

        EntryCounts state = (EntryCounts) get(item);

        if (state != null)
        {
            holder.setSubtitle(adapter.getContext().getString(R.string.fmt_entries, state.count));
            if (!showDetails)
                holder.setIcons(state.ids);

            if (!isStale(item))
                return;
        }

        requestLoad(item, position);
    }

    private void loadCounts(EntryList item)
    {
        try
        {
            int count = item.getAll().size();
            ArrayList<Integer> ids = new ArrayList<Integer>();
            if (!showDetails) {
                int chainId = item.list.actionChainId;
                // Only positive chain ids are looked up; zero or a negative id leaves ids empty.
                if (chainId > 0) {
                    ActionChain chain = BlacklistDao.getInstance().actionChainCache.getById(chainId);
                    if (chain != null) {
                        chain.collectIds(ids);
                    }
                }
            }
            put(item, new EntryCounts(count, ids));
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void onDataReady(EntryList item, int position)
    {
        loadCounts(item);
        super.onDataReady(item, position);
    }
}
