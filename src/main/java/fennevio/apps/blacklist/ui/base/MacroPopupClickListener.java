/*
 * On a click of the macro button, opens the insert-macro popup menu at that button and forwards
 * the picked item to the given listener.
 */
package fennevio.apps.blacklist.ui.base;

import android.view.View;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.ui.widget.MenuPopupController;

final class MacroPopupClickListener implements View.OnClickListener {
	final ActionClickListener menuItemListener;

	MacroPopupClickListener(final ActionClickListener listener) {
		this.menuItemListener = listener;
	}

	@Override
	public void onClick(final View v) {
		// A new controller is built on each click from the activity held in
		// MacroDialog.activityRef.
		final MenuPopupController controller = new MenuPopupController(MacroDialog.activityRef.get(), R.menu.menu_popup_insert_macro);
		controller.setListener(menuItemListener);
		controller.showAt(v, 0, -v.getHeight());
	}
}
