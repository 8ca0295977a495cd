/*
 * Stores the state of one menu item (ids, title, icon, and checkable, checked, visible and enabled
 * flags) and mirrors most changes into an optional MenuItemCallback proxy so a bound view can
 * follow them. Each item points at its owning MenuBuilder, whose context resolves title and icon
 * resources, and holds a submenu builder that the constructor creates empty when none is passed.
 * Intent, shortcut and action-view methods store nothing.
 */
package tiny.lib.misc.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import tiny.lib.misc.AppContext;

@Deprecated
public class MenuItemImpl implements MenuItem {

	private int itemId;
	private MenuBuilder subMenu;
	private MenuBuilder menu;
	private int order;
	private int groupId;

	private String title;
	private String titleCondensed;
	private Drawable icon;
	private boolean checkable = false;
	private boolean checked = false;
	private boolean visible = true;
	private boolean enabled = true;
	private OnMenuItemClickListener clickListener;
	/**
	 * Optional mirror; setters push title, icon, checked, visible and enabled into it, while
	 * checkable and the condensed title stay local.
	 */
	private MenuItemCallback itemProxy;
	private View customView;
	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	/**
	 * Every other constructor chains here. With no submenu given, an empty one is made with this
	 * item as parent, using the menu's context, or AppContext's when menu is null.
	 */
	public MenuItemImpl(MenuBuilder menu, MenuBuilder subMenu, int id, int groupId, int order) {
		this.itemId = id;
		this.groupId = groupId;
		this.order = order;
		this.menu = menu;
		this.subMenu = subMenu;
		if (subMenu == null) {
			this.subMenu = new MenuBuilder(menu != null ? menu.getContext() : AppContext.getContext(), this);
		}
	}

	public MenuItemImpl(MenuBuilder menu) {
		this(menu, 0, 0, 0);
	}

	public MenuItemImpl(MenuBuilder menu, int id, int groupId, int order) {
		this(menu, null, id, groupId, order);
	}

	public MenuItemImpl(MenuBuilder menu, MenuBuilder subMenu) {
		this(menu, subMenu, 0, 0, 0);
	}

	public MenuBuilder getMenu() {
		return menu;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		// A null title becomes an empty string through a recursive call, so after any setTitle the
		// title is non-null.
		if (title != null) {
			this.title = title.toString();
			if (itemProxy != null) {
				// The proxy receives the same text so a bound view stays in step.
				itemProxy.setTitle(title.toString());
			}
		} else {
			setTitle("");
		}
		return this;
	}

	@Override
	public MenuItem setTitle(int titleRes) {
		// Needs a non-null menu to reach a context; a resource id of 0 sets the title to an empty
		// string.
		if (titleRes != 0) {
			setTitle(menu.getContext().getString(titleRes));
		} else {
			setTitle("");
		}
		return this;
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		// Unlike setTitle, null leaves the condensed title unchanged, and nothing is sent to the
		// proxy.
		if (title != null) {
			titleCondensed = title.toString();
		}
		return this;
	}

	@Override
	public CharSequence getTitleCondensed() {
		return titleCondensed;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		if (itemProxy != null) {
			itemProxy.setIcon(icon);
		}
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		// An id of 0 keeps the current icon; clearing it takes setIcon(null).
		if (iconRes != 0) {
			setIcon(menu.getContext().getResources().getDrawable(iconRes));
		}
		return this;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		return this;
	}

	@Override
	public Intent getIntent() {
		return null;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		return this;
	}

	@Override
	public char getNumericShortcut() {
		return 0;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		return this;
	}

	@Override
	public char getAlphabeticShortcut() {
		return 0;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		// Not forwarded to the proxy, unlike the checked, visible and enabled setters.
		this.checkable = checkable;
		return this;
	}

	@Override
	public boolean isCheckable() {
		return checkable;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		this.checked = checked;
		if (itemProxy != null) {
			itemProxy.setChecked(checked);
		}
		return this;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		this.visible = visible;
		if (itemProxy != null) {
			itemProxy.setVisible(visible);
		}
		return this;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (itemProxy != null) {
			itemProxy.setEnabled(enabled);
		}
		return this;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean hasSubMenu() {
		// True only once the submenu holds items, so the default empty submenu counts as none.
		return subMenu.size() > 0;
	}

	@Override
	public SubMenu getSubMenu() {
		return getSubMenuBuilder();
	}

	public MenuBuilder getSubMenuBuilder() {
		return subMenu;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		this.clickListener = menuItemClickListener;
		return this;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	@Override
	public void setShowAsAction(int actionEnum) {

	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {

		return null;
	}

	@Override
	public MenuItem setActionView(View view) {

		return null;
	}

	@Override
	public MenuItem setActionView(int resId) {

		return null;
	}

	@Override
	public View getActionView() {

		return null;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {

		return null;
	}

	@Override
	public ActionProvider getActionProvider() {

		return null;
	}

	@Override
	public boolean expandActionView() {

		return false;
	}

	@Override
	public boolean collapseActionView() {

		return false;
	}

	@Override
	public boolean isActionViewExpanded() {

		return false;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return null;
	}

	public SubMenu createSubMenu() {
		// Replaces whatever submenu the item held, so items added to the previous one are no
		// longer reachable through this item.
		subMenu = new MenuBuilder(menu.getContext(), this);
		return subMenu;
	}

	public void setItemProxy(MenuItemCallback itemCallback) {
		// Pass null to detach; setters then only update local fields.
		itemProxy = itemCallback;
	}

	public void refresh() {
		// Does nothing when no proxy is attached.
		if(itemProxy != null) { itemProxy.refresh(); }
	}

	public View getCustomView() {
		return customView;
	}
	public void setCustomView(View customView)
	{
		// Only stored here; no other method in this class reads it.
		this.customView = customView;
	}
}
