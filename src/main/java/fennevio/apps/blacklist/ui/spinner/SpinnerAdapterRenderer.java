/*
 * Renders SpinnerEntry items for a spinner: the closed view shows the title, and each dropdown row
 * shows the title and subtitle. A disabled renderer adds flag 2 to every create and bind call, so
 * items are drawn disabled whatever flags the adapter passes.
 */
package fennevio.apps.blacklist.ui.spinner;

import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer.DropDownHolder;
import fennevio.apps.blacklist.ui.renderers.SimpleSpinnerRenderer.ViewHolder;

import tiny.lib.misc.app.ItemAdapter;

class SpinnerAdapterRenderer<T extends SpinnerEntry> extends SimpleSpinnerRenderer<T> 
{	
	public SpinnerAdapterRenderer(final boolean _disabled) 
	{
		super(); 
		disabled = _disabled;
	}
		
	// flag 2 renders the item as disabled
	@Override
	public final View createView(final ItemAdapter<T> adapter, final T item, final ViewGroup parent, int flags) 
	{
		// Example: flags 1 become 3 when disabled is set; otherwise flags pass through unchanged.
		return super.createView(adapter, item, parent, disabled ? (flags | 2) : flags);
	}
	
	@Override
	public final void bindView(final ItemAdapter<T> adapter, final T item, final int position, final View convertView, 
	                           final int child, final int flags) 
	{
		// Binding adds the same flag, so reused views are bound disabled as well.
		super.bindView(adapter, item, position, convertView, child, disabled ? (flags | 2) : flags);
	}
	
	@Override
	public int getItemViewType(ItemAdapter<T> adapter, T item, int position) { return 0; }
	
	@Override
	public int getViewTypeCount(ItemAdapter<T> adapter) { return 1; }
	
	@Override
	protected void bindViewHolder(final ItemAdapter<T> adapter, final T item, final ViewHolder holder) 
	{
		holder.setText(holder.title, item.getTitle());
	}
	
	@Override
	protected void bindDropDownHolder(final ItemAdapter<T> adapter, final T item, final DropDownHolder holder) 
	{
		holder.setText(holder.title, item.getTitle());
		holder.setText(holder.comment, item.getSubtitle());
	}
	
	private final boolean disabled;
}
