package tiny.lib.ui.preference.meta;

import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.loader.AsyncLoader;
import tiny.lib.ui.LayoutIds;

class EntryItemRenderer extends AsyncLoader<EntryItem> {

		final MetaMultiSelectListPreference preference;
		
		EntryItemRenderer(MetaMultiSelectListPreference preference) {
			super();
			this.preference = preference;
		}
		
		@Override
		public View createView(ItemAdapter<EntryItem> adapter, EntryItem item, ViewGroup parent, int position) {
			View v = adapter.getInflater(parent).inflate(LayoutIds.list_item_2_multi_choice, parent, false);
			// bindView gets this holder back with fromView, so each row must be created here.
			ViewHolder holder = new ViewHolder(this, v);
			return holder.root;
		}

		@Override
		public void bindView(ItemAdapter<EntryItem> adapter, EntryItem item, int position, View view, int scrollState, int itemAtPos) {
			ViewHolder holder = (ViewHolder) ViewHolder.fromView(view);
			
			holder.titleText.setText(item.title);
			holder.summaryText.setText(item.description);

			// Shows the working copy, not the committed value, so toggles appear before
			// confirmation. position must be below the snapshot length.
			holder.checkBox.setChecked(preference.selectionSnapshot[position]);
		}
	}
