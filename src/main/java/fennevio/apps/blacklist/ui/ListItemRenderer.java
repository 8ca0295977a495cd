/*
 * Renders action chains as list rows showing the chain name, an edit icon and icons for the ids
 * the chain holds. onDataReady computes those ids and caches them per item. bindEntry uses the
 * cached state when it exists and is not stale. Otherwise it calls requestLoad and leaves the
 * icons unset for now.
 */
package fennevio.apps.blacklist.ui;

import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;
import fennevio.apps.blacklist.ui.renderers.EntryRenderer;
import tiny.lib.misc.app.ItemAdapter;

import java.util.ArrayList;

class ListItemRenderer extends EntryRenderer<ActionChain> {

	public ListItemRenderer() {
	}

	@Override
	protected void onDataReady(ActionChain item, int position) {
		final ArrayList<Integer> list = new ArrayList<Integer>();
		// collectIds fills the list in place. The list is then wrapped, with this renderer, into
		// the state that bindEntry reads back through get.
		item.collectIds(list);
		put(item, new SelectionState(this, list));
		super.onDataReady(item, position);
	}

	@Override
	protected void bindEntry(ItemAdapter<ActionChain> adapter, final ActionChain item, int position, View view, GenericEntryViewHolder<ActionChain> holder, int itemWidth, int itemHeight) {
		holder.setTitle(item.chain.name);
		holder.setAdvanced1Icon(R.drawable.ic_edit);
		final SelectionState selection = (SelectionState) get(item);
		if ((selection != null) && !isStale(item)) {
			holder.setIcons(selection.selectedIds);
		} else {
			requestLoad(item, position);
		}
	}
}
