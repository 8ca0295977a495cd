/*
 * Renders activity entries as one row type holding an icon and a text label, both taken from
 * resource fields on the entry. createView builds a SimpleIconLayoutViewHolder and returns its
 * root view. bindView gets the holder back from that view with fromView and fills it.
 */
package fennevio.apps.blacklist.ui;

import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.ui.base.ActivityEntry;
import fennevio.apps.blacklist.ui.base.ViewHolders.SimpleIconLayoutViewHolder;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.ItemRenderer;

/**
 * Display image and label, duh!
 */
class SimpleIconRenderer implements ItemRenderer<ActivityEntry> {

	@Override
	public View createView(final ItemAdapter<ActivityEntry> adapter, final ActivityEntry item, final ViewGroup parent, final int position) {
		final SimpleIconLayoutViewHolder holder = SimpleIconLayoutViewHolder.create(adapter.getInflater(parent), parent);
		return holder.root;
	}

	@Override
	public void bindView(final ItemAdapter<ActivityEntry> adapter, final ActivityEntry item, final int position, final View itemView, final int itemWidth, final int itemHeight) {
		final SimpleIconLayoutViewHolder holder = (SimpleIconLayoutViewHolder) SimpleIconLayoutViewHolder.fromView(itemView);
		holder.iconView.setImageResource(item.iconRes);
		holder.textView.setText(item.labelRes);
	}

	@Override
	public int getViewTypeCount(ItemAdapter<ActivityEntry> adapter) {
		// There is a single view type, so any recycled row can be rebound for any entry.
		return 1;
	}

	@Override
	public int getItemViewType(ItemAdapter<ActivityEntry> adapter, ActivityEntry item, int position) {
		return 0;
	}
}
