/*
 * Spinner adapter over a fixed array of SpinnerEntry items, drawn by SpinnerAdapterRenderer, which
 * can show all of them as disabled. The array is kept alongside its list view, so ids and
 * positions are read straight from it.
 */
package fennevio.apps.blacklist.ui.spinner;

import android.content.Context;

import java.util.Arrays;

import tiny.lib.misc.app.ExArrayAdapter;

public class ItemSpinnerAdapter<T extends SpinnerEntry> extends ExArrayAdapter<T> 
{
	public ItemSpinnerAdapter(final Context context, final T[] items) 
	{
		this(context, items, false); 
	}	

	public ItemSpinnerAdapter(final Context context, final T[] items, final boolean disabled) 
	{
		super(context, Arrays.asList(items), 0, new SpinnerAdapterRenderer<T>(disabled));
		itemArray = items;
	}

	@Override
	public long getItemId(final int position) 
	{
		// The id comes from the entry's getId, not from its position.
		return itemArray[position].getId();
	}

	// Returns the position of the given item (compared by identity), or -1 if it is not present.
	public int getPosition(final T item) 
	{
		int N = itemArray.length;
		for (int i=0; i < N; i++)
			if (itemArray[i] == item)
				return i;
		return -1;
	}

	
	private T[] itemArray;
}
