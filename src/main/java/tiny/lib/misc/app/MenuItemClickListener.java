/*
 * Maps a list dialog's clicked position back to the menu item shown there and hands it, with the
 * caller's data, to a MenuItemActionListener.
 */
package tiny.lib.misc.app;

import android.content.DialogInterface;
import android.view.MenuItem;

import java.util.ArrayList;

final class MenuItemClickListener implements DialogInterface.OnClickListener
{
	final MenuItemActionListener callback;
	/**
	 * Only visible, titled items, in dialog order.
	 */
	final ArrayList items;
	final Object data;
	
	MenuItemClickListener(MenuItemActionListener callback, 
		ArrayList items, Object data)
	{
		this.callback = callback;
		this.items = items;
		this.data = data;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (callback != null)
			callback.onMenuItemAction(dialog, (MenuItem)items.get(which), data);
	}
}
