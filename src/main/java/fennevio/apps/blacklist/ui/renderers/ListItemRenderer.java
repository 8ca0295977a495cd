/*
 * Renders a profile's list entry with the list name, an icon for where its actions come from, an
 * entry count and the action chain's icon ids. bindEntry shows the stored ListInfo and requests a
 * load when none is stored, when it belongs to a different chain id, or when it is stale.
 * onDataReady resolves the chain, counts the list's entries and stores a new ListInfo before
 * calling the superclass.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;
import fennevio.apps.blacklist.utils.ListScope;

import java.util.ArrayList;

import tiny.lib.misc.app.ItemAdapter;

public class ListItemRenderer extends EntryRenderer<ProfileEntry>
{
    @Override
    protected void bindEntry(ItemAdapter<ProfileEntry> adapter, ProfileEntry item, int position, View view, GenericEntryViewHolder<ProfileEntry> holder, int level, int flags)
    {
        holder.setTitle(item.list.list.name);

        ListScope src = item.getActionSource();
        int ico = src == ListScope.List ?
                R.drawable.ic_actions_list : R.drawable.ic_actions_profile;

        // ProfileList overrides the first choice, so List gets the list icon, ProfileList the
        // profile-list icon and any other scope the profile icon.
        ico = src == ListScope.ProfileList ?
                R.drawable.ic_actions_profile_list : ico;

        holder.setAdvanced2Icon(ico);

        ListInfo state = (ListInfo) get(item);
        if (state != null)
        {
            holder.setSubtitle(adapter.getContext().getString(R.string.fmt_entries, state.count));
            // Stored ids are shown only while they were loaded for the chain id the entry resolves
            // to now; after a change the old count stays visible but a reload is requested.
            if (state.profileId == item.resolveActionChainId()) {
                holder.setIcons(state.ids);
                if (!isStale(item)) {
                    return;
                }
            }
        }

        requestLoad(item, position);
    }

    private void loadCounts(ProfileEntry item)
    {
        try
        {
            int profileId = item.resolveActionChainId();
            ActionChain chain = BlacklistDao.getInstance().actionChainCache.getById(profileId);
            ArrayList<Integer> ids = new ArrayList<Integer>();
            if (chain != null) {
                chain.collectIds(ids);
            }
            int count = item.list.getAll().size();
            ListInfo listInfo = new ListInfo(count, ids, profileId);
            listInfo.ids = ids;
            listInfo.profileId = profileId;
            put(item, listInfo);
        }
        catch (Exception e) {
            // Store an empty result so a failing load is not requested again on every bind.
            put(item, new ListInfo(0, new ArrayList<Integer>(), item.resolveActionChainId()));
        }
    }

    @Override
    protected void onDataReady(ProfileEntry item, int position)
    {
        loadCounts(item);
        super.onDataReady(item, position);
    }
}
