/*
 * Shows a menu as a popup list of MenuItemView rows anchored under a view, and closes it when an
 * item is clicked or after a delay. The popup is rebuilt from the current menu on inflateMenu,
 * setMenu and every showAt, so menu changes appear on the next show. A handler with this
 * controller as its callback receives the delayed close message, and item clicks pass through
 * onActionClick to the optional listener after the popup is dismissed.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.misc.ui.MenuBuilder;
import tiny.lib.misc.ui.MenuItemImpl;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.ui.AttrIds;

public class MenuPopupController implements Handler.Callback, ActionClickListener {

	private MenuBuilder menu;

	private Handler handler;

	private PopupWindow popupWindow;

	private ActionClickListener listener;
	
	private Context context;

	public MenuPopupController(Context context) {
		this(context, 0);
	}
	
	public MenuPopupController(Context context, int menuResId) {
		super();

		this.context = context;

		initHandler(context);

		// Runs after context is assigned, since getContext() supplies it; a menuResId of 0 or less
		// leaves the menu empty.
		menu = new MenuBuilder(getContext(), true);

		if (menuResId > 0) {
			inflateMenu(menuResId);
		}
	}

	private void initHandler(Context context) {
		handler = TaskExecutor.newHandler(this);
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	public void showAsDropDown(View view) {
		showAt(view, 0, 0);
	}
	
	public void showAt(View view, int x, int y) {
		// auto-dismiss the popup after a delay
		handler.removeMessages(4096);
		handler.sendMessageDelayed(handler.obtainMessage(4096), 5000);

		popupWindow = createPopup();

		popupWindow.showAsDropDown(view, x, y);
	}

	public Context getContext() {
		return context;
	}

	public MenuBuilder getMenu() {
		return menu;
	}

	public void inflateMenu(int menuResId) {
		new MenuInflater(getContext()).inflate(menuResId, menu);
		popupWindow = createPopup();
	}

	public void setMenu(MenuBuilder menu) {
		this.menu = menu;
		popupWindow = createPopup();
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void setListener(ActionClickListener listener) {
		this.listener = listener;
	}

	private PopupWindow createPopup() {
		LinearLayout mContentLayout = new LinearLayout(getContext());
		mContentLayout.setOrientation(LinearLayout.VERTICAL);

		for (MenuItemImpl item : menu) {
			MenuItemView view = new MenuItemView(getContext(), item, true, AttrIds.actionBarPopupMenuButtonStyle);
			view.setOnActionClickListener(this);
			mContentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		return MenuPopupWindow.wrapView(mContentLayout);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 4096 is the delayed close message posted in showAt; errors while dismissing are
		// swallowed, and returning false lets the handler's own handleMessage run too.
		if (msg.what == 4096) {
			try {
				dismissPopup();
			}
			catch (Exception e) {
			}
		}
		return false;
	}

	@Override
	public void onActionClick(MenuItem item) {
		dismissPopup();
		if (listener != null) {
			listener.onActionClick(item);
		}
	}

}
