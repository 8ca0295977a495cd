/*
 * Container for MenuPopupWindow content that dismisses the popup on back key events or on touches
 * outside its content, depending on the popup's two flags, then still passes each event on.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

class PopupContentLayout extends LinearLayout {

	final MenuPopupWindow popup;

	public PopupContentLayout(MenuPopupWindow popup, Context context) {
		super(context);
		this.popup = popup;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (popup.dismissOnBack && event.getKeyCode() == KeyEvent.KEYCODE_BACK && popup.isShowing()) {
			popup.dismiss();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popup.dismissOnOutsideTouch && (event.getX() < getLeft() || event.getY() < getTop()
				|| event.getY() > popup.getContentView().getHeight()
				|| event.getX() > popup.getContentView().getWidth())) {
			popup.dismiss();
		}
		return super.onTouchEvent(event);
	}

}
