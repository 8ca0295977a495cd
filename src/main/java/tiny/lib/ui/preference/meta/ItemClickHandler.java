package tiny.lib.ui.preference.meta;

import android.view.View;
import android.widget.AdapterView;

/**
 * Toggles a row of the multi-select dialog in the working copy only.
 */
final class ItemClickHandler implements AdapterView.OnItemClickListener {
	final MetaMultiSelectListPreference preference;

	ItemClickHandler(MetaMultiSelectListPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		preference.selectionSnapshot[position] = !preference.selectionSnapshot[position];
		preference.adapter2.notifyDataSetChanged();
	}
}
