package fennevio.apps.blacklist.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import fennevio.apps.blacklist.R;

/**
 * Generic holder built over the log_item layout. The base constructor looks up and wires the same
 * view ids in it.
 */
public class ViewHolders$LogItemViewHolder<T> extends ViewHolders$GenericEntryViewHolder<T> {
	
	public ViewHolders$LogItemViewHolder(final Context context, final ViewGroup row, final int Flags) 
	{
		this(context, row);
		setFlags(Flags);
	}
	
	public ViewHolders$LogItemViewHolder(final Context context, final ViewGroup row) 
	{
		super(context, LayoutInflater.from(context).inflate(R.layout.log_item, row, false), row);
	}
}
