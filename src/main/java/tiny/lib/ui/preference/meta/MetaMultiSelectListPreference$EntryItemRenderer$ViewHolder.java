package tiny.lib.ui.preference.meta;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import tiny.lib.misc.app.ViewTags;
import tiny.lib.ui.LibraryIds;

/**
 * Caches the title, summary and checkbox of one row. Field initializers run after super(view), so
 * findView can already search the view.
 */
class ViewHolder extends ViewTags {

		final EntryItemRenderer renderer;
		TextView titleText = (TextView) findView(android.R.id.text1);
		TextView summaryText = (TextView) findView(android.R.id.text2);
		CheckBox checkBox = (CheckBox) findView(LibraryIds.check);
		
		public ViewHolder(EntryItemRenderer renderer, View view) {
			super(view);
			this.renderer = renderer;
		}		
	}
