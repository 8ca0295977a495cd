/*
 * Renders one menu item as a checkable button and drives its sub-menu popup. Construction
 * registers the view with the item and copies the item's visibility, icon, title, check and
 * enabled state. After that, the item pushes later changes back through the MenuItemCallback
 * methods. Clicks arrive only through onClick, which applies the check or radio-group rules,
 * forwards the item to the ActionClickListener and may open a popup whose choices come back
 * through onActionClick.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.misc.ui.MenuItemCallback;
import tiny.lib.misc.ui.MenuItemImpl;
import tiny.lib.misc.ui.MenuItemSelectListener;
import tiny.lib.misc.utils.StringUtils;

public class MenuItemView extends CheckableButton implements View.OnClickListener, MenuItemCallback, ActionClickListener {

	MenuItemImpl menuItem;
	private ActionClickListener actionListener;
	private MenuItemSelectListener buildListener;
	private MenuPopupController subMenuPopup;
	private MenuPopupController popup;
	private final boolean showText;
	private Typeface normalTypeface;
	private Typeface boldTypeface;

	public MenuItemView(Context context, MenuItemImpl menuItem, boolean showText, int defaultStyle) {
		super(context, null, defaultStyle, menuItem.isCheckable());
		this.showText = showText;

		setLayoutParams(StyleUtils.createLayoutParams(getContext(), defaultStyle));

		this.menuItem = menuItem;
		this.menuItem.setCustomView(this);

		boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
		normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);

		// to init custom view
		bindToMenuItem();
	}

	public void setOnActionClickListener(ActionClickListener listener) {
		this.actionListener = listener;
	}

	public void setOnBuildPopUpMenuListener(MenuItemSelectListener listener) {
		this.buildListener = listener;
	}

	/**
	 * Ignores outside listeners so clicks always reach onClick, which bindToMenuItem registers
	 * through super.
	 */
	@Override
	@Deprecated
	public void setOnClickListener(OnClickListener l) { }

	private MenuPopupController createPopup() {
		if (buildListener != null) {
			buildListener.onMenuItemSelected(menuItem);
		}

		// A controller is built only while no sub-menu popup exists yet; later calls reuse the one
		// from the first call and give it a freshly set menu.
		if (subMenuPopup == null) {
			popup = new MenuPopupController(getContext());
		}
		popup.setMenu(menuItem.getSubMenuBuilder());
		popup.setListener(this);

		return popup;
	}

	private void dispatchAction() {
		if (actionListener != null) {
			actionListener.onActionClick(menuItem);
		}
	}

	private void dispatchItemAction(MenuItemImpl menuItem) {
		if (actionListener != null) {
			actionListener.onActionClick(menuItem);
		}
	}

	private void updateGroupState() {
		if (menuItem.getMenu() != null && menuItem.getMenu().getParentItem() != null) {
			menuItem.getMenu().getParentItem().refresh();
		}
	}

	private void bindToMenuItem() {
		setVisibility(menuItem.isVisible() ? VISIBLE : GONE);
		setClickable(true);
		setButtonDrawable(menuItem.getIcon());

		menuItem.setItemProxy(this);

		if (showText) {
			setText(menuItem.getTitle());
		} else {
			setText(null);
		}

		setChecked(menuItem.isChecked());
		setEnabled(menuItem.isEnabled());
		super.setOnClickListener(this);

		if (!showText) {
			Tooltips.setTooltip(this, menuItem.getTitle());
		}
	}

	@Override
	public void setChecked(boolean checked) {
		// Items with a group id above zero act as radio buttons: checking one unchecks every other
		// item of the same menu. menuItem is null until the constructor assigns it, and the null
		// check guards against calls made before then.
		if (menuItem != null && menuItem.getGroupId() > 0 && checked) {
			for(MenuItem item : menuItem.getMenu()) {
				if (!item.equals(menuItem)) {
					item.setChecked(false);
				}
			}
		}

		super.setChecked(checked);
	}

	@Override
	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	public MenuItemImpl getMenuItem() {
		return menuItem;
	}

	@Override
	public void setTitle(String title) {
		if (!showText) {
			Tooltips.setTooltip(this, title);
		} else {
			setText(title);

			// The padding depends on the item's stored title, not on the argument.
			if (!StringUtils.isEmpty(menuItem.getTitle())) {
				setPadding(12, 0, 10, 0);
			} else {
				setPadding(0, 0, 0, 0);
			}
		}
	}

	@Override
	public void setIcon(Drawable icon) {
		setButtonDrawable(icon);
	}

	@Override
	public void refresh() {
		if ((subMenuPopup != null) && subMenuPopup.isShowing()) {
			subMenuPopup.dismissPopup();
		}
	}

	@Override
	public void onActionClick(MenuItem item) {
		if (menuItem.isCheckable() && !menuItem.isChecked()) {
			menuItem.setChecked(true);
		}

		// A grouped sub item is only ever turned on here, while an ungrouped one toggles.
		if (item.isCheckable()) {
			if (item.getGroupId() > 0) {
				if (!item.isChecked()) {
					item.setChecked(!item.isChecked());
				}
			} else {
				item.setChecked(!item.isChecked());
			}
		}

		if (actionListener != null) {
			actionListener.onActionClick(item);
		}
	}

	@Override
	public void onClick(View v) {
		updateGroupState();

		// A second click on the item while its popup is open just closes the popup.
		if ((subMenuPopup != null) && subMenuPopup.isShowing()) {
			subMenuPopup.dismissPopup();
		} else {
			for(MenuItemImpl menuItem : menuItem.getMenu()) {
				menuItem.refresh();
			}

			if (menuItem.isCheckable()) {
				if (menuItem.getGroupId() > 0) {
					if (!menuItem.isChecked()) {
						menuItem.setChecked(!menuItem.isChecked());

						// Example: an unchecked grouped item whose second sub item is checked
						// becomes checked, dispatches that sub item, and returns before its own
						// action or popup.
						if (menuItem.getSubMenuBuilder() != null) {
							boolean found = false;

							/* dispatch the first checked sub item */
							for(MenuItemImpl i : menuItem.getSubMenuBuilder()) {
								if (i.isChecked()) {
									found = true;
									dispatchItemAction(i);
									break;
								}
							}

							if (found) {
								return;
							}
						}
					}
				} else {
					menuItem.setChecked(!menuItem.isChecked());
				}
			}

			dispatchAction();

			// The popup opens after the action has been dispatched, so the listener runs before
			// the sub-menu is shown.
			if (menuItem.hasSubMenu()) {
				subMenuPopup = createPopup();

				subMenuPopup.showAsDropDown(this);
			}
		}
	}

	@Override
	public boolean callOnClick() {
		onClick(this);

		return true;
	}

}
