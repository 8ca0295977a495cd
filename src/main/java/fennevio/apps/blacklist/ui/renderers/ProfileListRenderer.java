/*
 * Renders a profile row with edit and profile icons, its name, and a subtitle naming the entry
 * lists the profile uses. bindEntry shows the stored LabelInfo text and requests a load when none
 * is stored or it is stale. onDataReady builds that LabelInfo with loadProfileNames before the
 * superclass handler runs.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ItemAdapter;

public class ProfileListRenderer extends EntryRenderer<ProfileWithEntries>
{
    @Override
    protected void onDataReady(ProfileWithEntries item, int position)
    {
        loadProfileNames(item);
        super.onDataReady(item, position);
    }

    @Override
    protected void bindEntry(ItemAdapter<ProfileWithEntries> adapter, ProfileWithEntries item, int position, View view, GenericEntryViewHolder<ProfileWithEntries> holder, int level, int flags)
    {
        holder.setAdvanced1Icon(R.drawable.ic_list_edit);
        holder.setAdvanced2Icon(R.drawable.ic_actions_profile);
        holder.setTitle(item.profile.name);

        LabelInfo label = (LabelInfo) get(item);
        if (label != null)
        {
            holder.setSubtitle(label.text);
            if (!isStale(item))
                return;
        }

        requestLoad(item, position);
    }

    private void loadProfileNames(ProfileWithEntries item)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            for (ProfileEntry e : item.getAll())
            {
                // Each list is appended in its string form, followed by a ", " separator.
                sb.append(BlacklistDao.getInstance().entryListCache.getById(e.getListId())).append(", ");
            }

            LabelInfo info = new LabelInfo();
            info.enabled = true;

            // Cutting at the last comma drops the trailing separator, so lists A and B give "A,
            // B"; with no entries, text stays null.
            if (sb.length() > 0)
                info.text = AppContext.getString(R.string.fmt_lists, new Object[]{sb.toString().substring(0, sb.lastIndexOf(","))});

            put(item, info);
        }
        catch(Exception e)
        {}
    }
}
