/*
 * Renders ActivityEntry items as icon-only rows for an ItemAdapter. createView inflates a fresh
 * icon layout through its view holder. bindView recovers that holder from the view and sets the
 * entry's icon resource. It reports a single view type, so the adapter can reuse any row for any
 * entry.
 */
package fennevio.apps.blacklist.ui;

import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.ui.base.ActivityEntry;
import fennevio.apps.blacklist.ui.base.ViewHolders;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.ItemRenderer;

class IconItemRenderer implements ItemRenderer<ActivityEntry> {
    IconItemRenderer() {
    }

    @Override
    public View createView(ItemAdapter<ActivityEntry> adapter, ActivityEntry entry, ViewGroup parent, int something) {
        return ( ViewHolders.SimpleIconLayoutViewHolder.create( adapter.getInflater(), parent )).root;
    }

    /**
     * Assumes v was produced by createView, so the icon view holder can be recovered from it.
     */
    @Override
    public void bindView(ItemAdapter<ActivityEntry> adapter, ActivityEntry entry, int index, View v, int something, int second) {
        ( (ViewHolders.SimpleIconLayoutViewHolder) ViewHolders.SimpleIconLayoutViewHolder.fromView( v )).iconView.setImageResource( entry.iconRes );
    }

    @Override
    public int getItemViewType(ItemAdapter<ActivityEntry> adapter, ActivityEntry entry, int index) {
        return 0;
    }

    @Override
    public int getViewTypeCount(ItemAdapter<ActivityEntry> adapter) {
        return 1;
    }
}
