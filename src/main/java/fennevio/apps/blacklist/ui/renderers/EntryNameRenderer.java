/*
 * Shows an entry list's name as the row title, highlighted against the adapter's filter text. A
 * list passes the filter when the filter is empty or its name contains the filter, ignoring case,
 * so "work" matches "Old Work numbers".
 */
package fennevio.apps.blacklist.ui.renderers;

import android.view.View;

import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.utils.StringUtils;

public class EntryNameRenderer extends HighlightingRenderer<EntryList>
{
    @Override
    protected boolean matchesFilter(EntryList item, String filter)
    {
        return StringUtils.isEmpty(filter) || item.list.name.toLowerCase().contains(filter.toLowerCase());
    }

    @Override
    protected void bindEntry(ItemAdapter<EntryList> adapter, EntryList item, int position, View view, GenericEntryViewHolder<EntryList> holder, int level, int flags)
    {
        holder.setTitle(highlight(item.list.name, adapter.getFilterText()));
    }
}
