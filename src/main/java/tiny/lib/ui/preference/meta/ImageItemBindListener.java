package tiny.lib.ui.preference.meta;

import android.view.View;

import tiny.lib.misc.app.ItemAdapter;

/**
 * Told each time a row of MetaImageResPreference's dialog is bound.
 */
public interface ImageItemBindListener {
	void onItemBound(ItemAdapter<ImageItem> adapter, ImageItem item, int position, View convertView,
			MetaImageResPreference.ImageResRenderer.ViewHolder holder);
}
