/*
 * Shows a profile's name as the row title, highlighted against the adapter's filter text. A
 * profile stays in the filtered list when the filter is empty or its name contains the filter
 * regardless of case, so "home" matches "Home hours".
 */
package fennevio.apps.blacklist.ui.renderers;

import android.view.View;

import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.utils.StringUtils;

public class ProfileNameRenderer extends HighlightingRenderer<ProfileWithEntries>
{
    @Override
    protected boolean matchesFilter(ProfileWithEntries item, String filter)
    {
        return StringUtils.isEmpty(filter) || item.profile.name.toLowerCase().contains(filter.toLowerCase());
    }

    @Override
    protected void bindEntry(ItemAdapter<ProfileWithEntries> adapter, ProfileWithEntries item, int position, View view, GenericEntryViewHolder<ProfileWithEntries> holder, int level, int flags)
    {
        holder.setTitle(highlight(item.profile.name, adapter.getFilterText()));
    }
}
