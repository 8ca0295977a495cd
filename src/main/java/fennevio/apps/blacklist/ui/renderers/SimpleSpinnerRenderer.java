/*
 * A base ItemRenderer for spinner items with a single view type, where flag bit 2 selects the
 * drop-down layout and its absence selects the collapsed layout. createView inflates the layout
 * and builds the matching holder. bindView gets that holder back from the view with
 * ViewTags.fromView and casts it by the same flag test. Subclasses fill in title, and in the
 * drop-down also comment, through the two abstract bind methods.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.ItemRenderer;
import tiny.lib.misc.app.ViewTags;

public abstract class SimpleSpinnerRenderer<T> implements ItemRenderer<T> {

	@Override
	public int getItemViewType(ItemAdapter<T> adapter, T data, int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount(ItemAdapter<T> adapter) {
		return 1;
	}

	@Override
	public View createView(ItemAdapter<T> adapter, T data, ViewGroup parent, int flags) {
		// flag 2 marks the drop-down view
		if ((flags & 2) == 2) {
			View v = adapter.getInflater().inflate(R.layout.simple_spinner_adapter_item, parent, false);
			// The holder reference is not kept here, so a view must be bound with the same bit 2
			// it was created with, or the cast in bindView fails.
			new DropDownHolder(v);
			return v;
		} else {
			View v = adapter.getInflater().inflate(R.layout.simple_spinner_adapter_view, parent, false);
			new ViewHolder(v);
			return v;
		}
	}

	@Override
	public void bindView(ItemAdapter<T> adapter, T data, int position, View view, int viewType, int flags) {
		if ((flags & 2) == 2) {
			bindDropDownHolder(adapter, data, (DropDownHolder) ViewTags.fromView(view));
		} else {
			bindViewHolder(adapter, data, (ViewHolder) ViewTags.fromView(view));
		}
	}

	protected abstract void bindDropDownHolder(ItemAdapter<T> adapter, T data, DropDownHolder holder);

	protected abstract void bindViewHolder(ItemAdapter<T> adapter, T data, ViewHolder holder);

	public static class DropDownHolder extends ViewTags {

		public TextView title;
		public TextView comment;

		public DropDownHolder(View v) {
			super(v);

			this.title = (TextView) findView(R.id.title);
			this.comment = (TextView) findView(R.id.comment);
		}
	}

	public static class ViewHolder extends ViewTags {

		public TextView title;

		public ViewHolder(View v) {
			super(v);

			this.title = (TextView) findView(R.id.title);
		}
	}
}
