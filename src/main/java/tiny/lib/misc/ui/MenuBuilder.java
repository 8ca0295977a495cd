/*
 * Keeps an in-memory list of MenuItemImpl entries that serves as both a Menu and a SubMenu,
 * without inflating or showing anything. Each add call creates an item bound to this menu, sets
 * its title and appends it, so items stay in insertion order whatever order value they carry. A
 * submenu is another MenuBuilder whose parentItem points back at the item that opened it, and icon
 * calls on the submenu go to that item. Group operations and lookups scan the list linearly;
 * shortcut and header-view calls are accepted but do nothing.
 */
package tiny.lib.misc.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
public class MenuBuilder implements Menu, SubMenu, Iterable<MenuItemImpl> {
	private Context context;
	/**
	 * Items in insertion order; the order argument is kept on each item but is not used to sort
	 * this list.
	 */
	private ArrayList<MenuItemImpl> items;
	/**
	 * Null for a top-level menu; set to the owning item when this builder serves as a submenu.
	 */
	private MenuItemImpl parentItem;
	private String headerTitle;
	private Drawable headerIcon;
	private boolean compact;

	public MenuBuilder(Context context, boolean compact) {
		// Delegates with a null parent, so this builder is a top-level menu; compact is set
		// afterwards.
		this(context, null);
		this.compact = compact;
	}
	
	public MenuBuilder(Context context, MenuItemImpl parentItem) {
		this.parentItem = parentItem;
		this.context = context;
		items = new ArrayList<MenuItemImpl>();
	}

	@Override
	public MenuItem add(CharSequence title) {
		MenuItemImpl item = new MenuItemImpl(this);
		item.setTitle(title);
		items.add(item);
		return item;
	}

	@Override
	public MenuItem add(int titleRes) {
		MenuItemImpl item = new MenuItemImpl(this);
		item.setTitle(titleRes);
		items.add(item);
		return item;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		MenuItemImpl item = new MenuItemImpl(this, itemId, groupId, order);
		item.setTitle(title);
		items.add(item);
		return item;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		MenuItemImpl item = new MenuItemImpl(this, itemId, groupId, order);
		item.setTitle(titleRes);
		items.add(item);
		return item;
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
			Intent intent, int flags, MenuItem[] outSpecificItems) {
		throw new RuntimeException("addIntentOptions not implemented!");
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		// The submenu is built first, then the item wraps it, then the back link is set, because
		// the item constructor takes the submenu and the submenu needs the item.
		MenuBuilder subMenu = new MenuBuilder(getContext(), false);
		MenuItemImpl item = new MenuItemImpl(this, subMenu);
		subMenu.setParentItem(item);
		item.setTitle(title);
		items.add(item);
		return item.getSubMenuBuilder();
	}

	private void setParentItem(MenuItemImpl parentItem) {
		this.parentItem = parentItem;
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		// Unlike the CharSequence overload, the item first gets a default submenu from its
		// constructor, which createSubMenu then replaces.
		MenuItemImpl item = new MenuItemImpl(this);
		item.setTitle(titleRes);
		items.add(item);
		return item.createSubMenu();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		MenuItemImpl item = new MenuItemImpl(this, itemId, groupId, order);
		item.setTitle(title);
		items.add(item);
		return item.createSubMenu();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		MenuItemImpl item = new MenuItemImpl(this, itemId, groupId, order);
		item.setTitle(titleRes);
		items.add(item);
		return item.createSubMenu();
	}

	@Override
	public void removeItem(int id) {
		MenuItemImpl item = null;
		// Only the first item with a matching id is removed; if none matches, item stays null and
		// remove(null) leaves the list unchanged.
		for(MenuItemImpl check : items) {
			if(check.getItemId() == id) {
				item = check;
				break;
			}
		}
		items.remove(item);
	}

	public void removeMenuItem(MenuItemImpl item) {
		items.remove(item);
	}

	@Override
	public void removeGroup(int group) {
		// Matches are gathered first and removed after, since removing during a for-each over the
		// same list would throw ConcurrentModificationException.
		ArrayList<MenuItemImpl> toDelete = new ArrayList<MenuItemImpl>();
		for(MenuItemImpl item : items) {
			if(item.getGroupId() == group) {
				toDelete.add(item);
			}
		}
		for(MenuItemImpl item : toDelete) {
			items.remove(item);
		}
	}

	@Override
	public void clear() {
		// Removes from the end so remaining indices don't shift; for size 3 it removes indices 2,
		// 1, then 0.
		for(int i = items.size() - 1; i >= 0; i--) {
			items.remove(i);
		}
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		for(MenuItemImpl item : items) {
			if(item.getGroupId() == group) {
				item.setCheckable(checkable);
			}
		}
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		for(MenuItemImpl item : items) {
			if(item.getGroupId() == group) {
				item.setVisible(visible);
			}
		}
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		for(MenuItemImpl item : items) {
			if(item.getGroupId() == group) {
				item.setEnabled(enabled);
			}
		}
	}

	@Override
	public boolean hasVisibleItems() {
		boolean visible = false;
		for(MenuItemImpl item : items) {
			if(item.isVisible()) {
				visible = true;
				break;
			}
		}
		return visible;
	}

	@Override
	public MenuItem findItem(int id) {
		MenuItem item = null;
		for(MenuItemImpl check : items) {
			if(check.getItemId() == id) {
				item = check;
				break;
			}
		}
		return item;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void close() {

	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {

	}

	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		// A resource id of 0 leaves the current header title as it is.
		if (titleRes != 0) {
			headerTitle = getContext().getString(titleRes);
		}
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		// A null title leaves the current header title as it is.
		if (title != null) {
			headerTitle = title.toString();
		}
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		if (iconRes != 0) {
			headerIcon = getContext().getResources().getDrawable(iconRes);
		}
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable icon) {
		headerIcon = icon;
		return this;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		return this;
	}

	@Override
	public void clearHeader() {

	}

	@Override
	public SubMenu setIcon(int iconRes) {
		if (iconRes != 0) {
			parentItem.setIcon(iconRes);
		}
		return this;
	}

	@Override
	public SubMenu setIcon(Drawable icon) {
		parentItem.setIcon(icon);
		return this;
	}

	@Override
	public MenuItem getItem()
	{
		return getParentItem();
	}

	@Override
	public MenuItem getItem(int index)
	{
		return getItemAt(index);
	}

	public MenuItemImpl getItemAt(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
		return items.get(index);
	}

	public MenuItemImpl getParentItem() {
		return parentItem;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public Iterator<MenuItemImpl> iterator() {
		return items.iterator();
	}

}
