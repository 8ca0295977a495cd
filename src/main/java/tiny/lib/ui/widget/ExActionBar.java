/*
 * A custom action bar built entirely in code inside a FrameLayout. One container holds, in order,
 * a ruler image, an icon area (back button, icon, icon text), a title bar (title, subtitle,
 * spinner), a tab bar and a button bar, each styled from a theme attribute through StyleUtils.
 * setMenu inflates a menu resource into a MenuBuilder and turns each item into a MenuItemView,
 * putting grouped items in the tab bar and the rest in the button bar. Clicks, action clicks,
 * pop-up menu selections and spinner events arrive here and are forwarded to whichever listener
 * the owner registered.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import tiny.lib.misc.ui.ActionBarView;
import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.misc.ui.ItemPosition;
import tiny.lib.misc.ui.MenuBuilder;
import tiny.lib.misc.ui.MenuItemImpl;
import tiny.lib.misc.ui.MenuItemSelectListener;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.AttrIds;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.widget.textswitch.Switch;

public class ExActionBar extends FrameLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		ActionBarView, ActionClickListener, MenuItemSelectListener {

	private ActionTextView titleText;
	private TextView subTitleView;

	private ImageView titleIcon;
	private LinearLayout iconContainer;

	private LinearLayout titleContainer;

	private LinearLayout container;
	private LinearLayout titleBar;
	private LinearLayout tabBar;

	private Spinner titleSpinner;

	private ImageView backButton;

	private Switch switchView;

	private LinearLayout buttonBar;

	private ActionClickListener actionClickListener;

	private MenuItemSelectListener buildPopUpMenuListener;

	private OnClickListener backClickListener;
	private OnClickListener titleClickListener;
	private OnClickListener iconClickListener;

	protected boolean showSeparator = false;

	private AdapterView.OnItemSelectedListener titleSpinnerListener;

	private LinearLayout progressItem;

	private MenuBuilder menu;

	private int menuId;

	private boolean switchVisible;
	private ItemPosition switchPosition = ItemPosition.First;

	private ActionTextView iconText;

	/**
	 * Runs createViews from the constructor, so every child view exists before any setter can be
	 * called.
	 */
	public ExActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Both shorter constructors pass actionBarStyle as the default style attribute.
	 */
	public ExActionBar(Context context) {
		this(context, null, AttrIds.actionBarStyle);
	}

	public ExActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, AttrIds.actionBarStyle);
	}

	/**
	 * Clicks on parts of the bar are registered through setOnBackClickListener,
	 * setOnTitleClickListener and setOnIconClickListener instead.
	 */
	@Override
	@Deprecated
	public void setOnClickListener(OnClickListener l) {
		// intentionally ignored
	}

	/**
	 * Order matters here. The container must exist before anything is added to it, the icon
	 * container before the back button and icon views that go into it, and the title bar before
	 * the title views. The spinner comes last because it is appended to the title container below
	 * the title and subtitle. The add order also fixes the on-screen order, with the ruler first
	 * in the container.
	 */
	protected void createViews() {
		createContainer();
		createRuler();
		createIconContainer();
		createBackButton();
		createTitleBar();
		createIconViews();
		createTitleViews();
		createTabBar();
		createButtonBar();
		createSpinner();
	}

	public void setIconClickable(boolean clickable) {
		if (iconContainer != null) {
			iconContainer.setClickable(clickable);
		}
	}

	/**
	 * showSeparator is read during this call, which runs from the constructor. A subclass field
	 * initializer runs only after the superclass constructor returns, so setting the flag there is
	 * too late. An overriding init that sets it before calling super.init() does take effect.
	 */
	protected void init() {
		createViews();
	}

	private View createSeparator(ViewGroup container) {
		View separator = new View(getContext(), null, AttrIds.actionBarSeparatorStyle);
		container.addView(separator, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarSeparatorStyle));
		return separator;
	}

	private void createBackButton() {
		backButton = new ImageView(getContext(), null, AttrIds.actionBarBackButtonStyle);
		backButton.setLayoutParams(StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarBackButtonStyle));
		backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// onClick tells the back button, title and icon area apart by reference, not by these ids.
		backButton.setId(-1);
		backButton.setOnClickListener(this);
		iconContainer.addView(backButton, backButton.getLayoutParams());
	}

	private void createButtonBar() {
		buttonBar = new LinearLayout(getContext());
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionBarButtonBarStyle, buttonBar);
		container.addView(buttonBar, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarButtonBarStyle));
	}

	private void createIconViews() {
		titleIcon = new ImageView(getContext(), null, AttrIds.actionBarTitleBarIconStyle);
		titleIcon.setLayoutParams(StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleBarIconStyle));

		iconText = new ActionTextView(getContext(), null, AttrIds.actionBarIconTextStyle);
		// Icon and text are neither focusable nor clickable, so taps fall through to the icon
		// container, which is the view registered with this as its click listener.
		iconText.setFocusable(false);
		iconText.setClickable(false);
		iconText.setVisibility(View.GONE);

		titleIcon.setFocusable(false);
		titleIcon.setClickable(false);

		iconContainer.addView(titleIcon, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleBarIconStyle));
		iconContainer.addView(iconText, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarIconTextStyle));

		iconContainer.setOnClickListener(this);
		iconContainer.setId(-3);
		iconContainer.setFocusable(true);
		iconContainer.setClickable(true);

		if (showSeparator) {
			createSeparator(iconContainer);
		}
	}

	/**
	 * Empty or null text hides the label. Otherwise the text is set, and the label is made visible
	 * only if it is not visible already.
	 */
	public void setIconText(String text) {
		if (StringUtils.isEmpty(text)) {
			iconText.setVisibility(View.GONE);
		} else {
			iconText.setText(text);
			if (iconText.getVisibility() != View.VISIBLE) {
				iconText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * An id of 0 is treated as no text and hides the label.
	 */
	public void setIconText(int resId) {
		setIconText(resId == 0 ? null : getContext().getString(resId));
	}

	private void createIconContainer() {
		iconContainer = new LinearLayout(getContext());
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionBarTitleBarIconContainerStyle, iconContainer);
		container.addView(iconContainer, StyleUtils.createLayoutParams(getContext(),
				AttrIds.actionBarTitleBarIconContainerStyle));
	}

	private void createContainer() {
		container = new LinearLayout(getContext());
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionBarContainerStyle, container);
		addView(container, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarContainerStyle));
	}

	/**
	 * Built lazily on the first setProgressVisible call as a separator followed by the progress
	 * bar, then kept for reuse across show and hide.
	 */
	private void createProgressItem() {
		ProgressBar progressBar = new ProgressBar(getContext(), null, AttrIds.actionBarProgressBarStyle);
		progressItem = new LinearLayout(getContext());
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionBarProgressItemStyle, progressItem);
		createSeparator(progressItem);
		progressItem.addView(progressBar, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarProgressBarStyle));
	}

	private void createRuler() {
		ImageView ruler = new ImageView(getContext(), null, AttrIds.actionBarRulerStyle);
		container.addView(ruler, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarRulerStyle));
	}

	private void createTabBar() {
		tabBar = new LinearLayout(getContext());
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionBarTabBarStyle, tabBar);
		// Starts hidden; addMenuItems shows it as soon as an item with a positive group id
		// arrives.
		tabBar.setVisibility(View.GONE);
		container.addView(tabBar, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTabBarStyle));

	}

	private void createTitleBar() {
		titleBar = new LinearLayout(getContext());
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionBarTitleBarStyle, titleBar);
		container.addView(titleBar, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleBarStyle));
	}

	private void createTitleViews() {
		titleContainer = new LinearLayout(getContext());
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionBarTitleBarStyle, titleContainer);
		// Vertical, so the title sits above the subtitle, with the spinner added below both later.
		titleContainer.setOrientation(LinearLayout.VERTICAL);
		titleBar.addView(titleContainer, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleBarStyle));

		titleText = new ActionTextView(getContext(), null, AttrIds.actionBarTitleBarTextStyle);
		titleText.setOnClickListener(this);
		titleText.setId(-2);
		titleContainer.addView(titleText,
				StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleBarTextStyle));

		subTitleView = new TextView(getContext(), null, AttrIds.actionBarTitleBarSubTextStyle);
		titleContainer.addView(subTitleView,
				StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleBarSubTextStyle));
	}

	public void setSwitchPosition(ItemPosition switchPosition) {
		this.switchPosition = switchPosition;
		updateSwitch();
	}

	public void setSwitchVisible(boolean visible) {
		switchVisible = visible;
		updateSwitch();
	}

	/**
	 * switchView stays null until setSwitchVisible(true) has run, so these setters need that call
	 * first. Each updateSwitch inflates a new Switch, so checked state, enabled state and listener
	 * must be set again after visibility or position changes.
	 */
	public void setSwitchChecked(boolean checked) {
		switchView.setChecked(checked);
	}

	public void setSwitchEnabled(boolean enabled) {
		switchView.setEnabled(enabled);
	}

	public void setSwitchCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
		switchView.setOnCheckedChangeListener(listener);
	}

	/**
	 * Removes the current switch if it is in the button bar, then inflates and inserts a fresh one
	 * only when visible. BeforeLast puts it just before the current last child: with four children
	 * it goes to index 3, and with none it falls back to index 0.
	 */
	private void updateSwitch() {
		if (switchView != null && buttonBar != null && buttonBar.indexOfChild(switchView) != -1) {
			buttonBar.removeView(switchView);
		}
		if (switchVisible) {
			switchView = (Switch) LayoutInflater.from(getContext()).inflate(LayoutIds.action_bar_switch, buttonBar, false);
			switch (switchPosition) {
			case First:
				buttonBar.addView(switchView, 0);
				break;
			case Last:
				buttonBar.addView(switchView);
				break;
			case BeforeLast:
				buttonBar.addView(switchView, Math.max(0, buttonBar.getChildCount() - 1));
				break;
			}
		}
	}

	/**
	 * Items with a group id above 0 become tab buttons; adding one shows the tab bar and hides the
	 * title bar. All other items go to the button bar, each preceded by a separator. For items in
	 * groups 0, 0 and 1, the button bar gets two separator-and-button pairs and the tab bar gets
	 * one tab. updateSwitch runs last so a visible switch is placed relative to the new buttons.
	 */
	private void addMenuItems(MenuBuilder menu) {
		if (menu != null)
			for (MenuItemImpl item : menu) {
				MenuItemView view;
				if (item.getGroupId() > 0) {
					view = new MenuItemView(getContext(), item, true, AttrIds.actionBarTabButtonStyle);
				} else {
					view = new MenuItemView(getContext(), item, false, AttrIds.actionBarButtonStyle);
				}
				view.setOnActionClickListener(this);
				view.setOnBuildPopUpMenuListener(this);
				if (item.getGroupId() > 0) {
					if (titleBar.getVisibility() == View.VISIBLE) {
						titleBar.setVisibility(View.GONE);
					}
					tabBar.setVisibility(View.VISIBLE);
					tabBar.addView(view, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTabButtonStyle));
				} else {
					createSeparator(buttonBar);
					buttonBar.addView(view, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarButtonStyle));
				}
			}
		updateSwitch();
	}

	private void setSubTitleVisible(boolean visible) {
		if (subTitleView != null) {
			subTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void createSpinner() {
		titleSpinner = new Spinner(getContext(), null, AttrIds.actionBarTitleBarSpinnerStyle);
		titleSpinner.setOnItemSelectedListener(this);
		titleSpinner.setVisibility(View.GONE);
		titleContainer.addView(titleSpinner, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleBarSpinnerStyle));
	}

	/**
	 * Passes false so the selection change is not animated.
	 */
	public void setTitleSpinnerSelection(int index) {
		titleSpinner.setSelection(index, false);
	}

	public void setTitleSpinnerOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		titleSpinnerListener = listener;
	}

	public void setTitleSpinnerVisible(boolean visible) {
		titleSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public MenuBuilder getMenu() {
		return menu;
	}

	@Override
	public void setMenu(int resId) {
		// Reloading the same resource is skipped, and since menuId starts at 0, setMenu(0) does
		// nothing on a new bar. Clearing the bars also drops the switch and the progress item.
		// updateSwitch restores the switch, but the progress item returns only on the next
		// setProgressVisible(true).
		if (menuId != resId) {
			menuId = resId;
			buttonBar.removeAllViews();
			tabBar.removeAllViews();

			menu = new MenuBuilder(getContext(), true);

			new MenuInflater(getContext()).inflate(resId, menu);
			addMenuItems(menu);
		}
	}

	@Override
	public void setOnActionClickListener(ActionClickListener listener) {
		actionClickListener = listener;
	}

	public void setOnBuildPopUpMenuListener(MenuItemSelectListener listener) {
		buildPopUpMenuListener = listener;
	}

	@Override
	public void setOnBackClickListener(OnClickListener listener) {
		backClickListener = listener;
	}

	public void setOnTitleClickListener(OnClickListener listener) {
		titleClickListener = listener;
	}

	public void setOnIconClickListener(OnClickListener listener) {
		iconClickListener = listener;
	}

	/**
	 * Returns the text even while the view is hidden. setSubTitle with empty text hides the view
	 * without clearing it, so the previous subtitle is still returned.
	 */
	public String getSubTitle() {
		return subTitleView != null ? subTitleView.getText().toString() : null;
	}

	@Override
	public void setSubTitle(CharSequence subTitle) {
		if (subTitleView != null) {

			if (StringUtils.isEmpty(subTitle)) {
				setSubTitleVisible(false);

			} else {

				setSubTitleVisible(true);

				subTitleView.setText(subTitle);
			}

		}
	}

	@Override
	public void setSubTitle(int resId) {
		setSubTitle(getContext().getString(resId));
	}

	/**
	 * Like getSubTitle, a hidden title keeps and returns its last text.
	 */
	public String getTitle() {
		return titleText != null ? titleText.getText().toString() : null;
	}

	@Override
	public void setTitle(CharSequence title) {
		if (titleText != null) {
			if (StringUtils.isEmpty(title)) {
				setTitleVisible(false);
			} else {
				setTitleVisible(true);
				titleText.setText(title);
			}
		}
	}

	@Override
	public void setTitle(int resId) {
		setTitle(getContext().getString(resId));
	}

	public Drawable getIcon() {
		return titleIcon.getDrawable();
	}

	/**
	 * A null icon hides the whole icon container, which also hides the back button and icon text
	 * inside it.
	 */
	public void setIcon(Drawable icon) {
		setIconVisible(icon != null);
		titleIcon.setImageDrawable(icon);
	}

	@Override
	public void setIcon(int resId) {
		setIcon(getResources().getDrawable(resId));
	}

	@Override
	public void setBackButtonVisible(boolean visible) {
		backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setIconVisible(boolean visible) {
		iconContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitleVisible(boolean visible) {
		titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setButtonsVisible(boolean visible) {
		buttonBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTabsVisible(boolean visible) {
		tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The progress item is appended to the end of the button bar. The index checks make repeated
	 * show or hide calls do nothing.
	 */
	public void setProgressVisible(boolean visible) {
		if (progressItem == null) {
			createProgressItem();
		}

		if (visible) {
			if (buttonBar.indexOfChild(progressItem) < 0) {
				buttonBar.addView(progressItem, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarProgressItemStyle));
			}
		} else {
			if (buttonBar.indexOfChild(progressItem) >= 0) {
				buttonBar.removeView(progressItem);
			}
		}
	}

	@Override
	public void onActionClick(MenuItem item) {
		if (actionClickListener != null) {
			actionClickListener.onActionClick(item);
		}
	}

	@Override
	public void onMenuItemSelected(MenuItem item) {
		if (buildPopUpMenuListener != null) {
			buildPopUpMenuListener.onMenuItemSelected(item);
		}
	}

	/**
	 * The three checks are independent and compare by reference against the views this bar
	 * created. A click on a view with no listener registered is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(backButton) && backClickListener != null) {
			backClickListener.onClick(v);
		}
		if (v.equals(titleText) && titleClickListener != null) {
			titleClickListener.onClick(v);
		}
		if (v.equals(iconContainer) && iconClickListener != null) {
			iconClickListener.onClick(v);
		}
	}

	/**
	 * menu is null until setMenu has run. findItem's result is cast to MenuItemImpl to read its
	 * custom view.
	 */
	public View getActionView(int id) {
		return ((MenuItemImpl) menu.findItem(id)).getCustomView();
	}

	/**
	 * Spinner events are forwarded only if a listener was set with
	 * setTitleSpinnerOnItemSelectedListener.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (titleSpinnerListener != null) {
			titleSpinnerListener.onItemSelected(parent, view, position, id);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (titleSpinnerListener != null) {
			titleSpinnerListener.onNothingSelected(parent);
		}
	}
}
